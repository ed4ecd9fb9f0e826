/* Stand-in for libgame.so, the engine's and the game's C++: empty, so that System.loadLibrary("game") finds it. */
