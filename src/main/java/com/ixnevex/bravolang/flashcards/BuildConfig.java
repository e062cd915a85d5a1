package com.ixnevex.bravolang.flashcards;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
