package com.lanrato.riversdk;

public final class R {
    private R() {
    }
}
