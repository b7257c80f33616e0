package com.ixronix.lookatme;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.ixronix.lookatme.permission.C2D_MESSAGE";
    }
}
