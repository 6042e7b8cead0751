/*
 * Stand-in for afinal's core.Arrays: only asList, handed on to java.util.Arrays; written here because no served
 * package exists.
 */
package net.tsz.afinal.core;

import java.util.List;

/**
 * afinal 自带的数组工具，这里只有 asList。
 */
public class Arrays {

    /** 把数组包成一个定长列表 */
    public static <T> List<T> asList(T... array) {
        return java.util.Arrays.asList(array);
    }
}
