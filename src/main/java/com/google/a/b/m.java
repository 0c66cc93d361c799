package com.google.a.b;

/**
 * The skeleton of an animation: for each transform its type (a) and the vertex labels it moves (b).
 */
public final class m {

    public int[] a;
    public int[][] b;
}
