/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.cylavan.ClashOfCrowds.coc;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.clashofcrowds.coc.permission.C2D_MESSAGE";
    }
}
