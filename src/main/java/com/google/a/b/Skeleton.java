package com.google.a.b;

/**
 * The skeleton of an animation: for each transform its type and the vertex labels it moves.
 */
public final class Skeleton {

    public int[] types;
    public int[][] labels;
}
