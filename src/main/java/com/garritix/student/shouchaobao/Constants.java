package com.garritix.student.shouchaobao;

public class Constants {
    /** Turns the ad code of every screen on. */
    public static final boolean ENABLE_AD = true;
}
