/*
 * Holds an immutable two-value tuple that can be serialized, with equality and hashing built from
 * both members. Two pairs are equal when both members are equal.
 */
package com.sina.app.weiboheadline.article.browser.model;

import java.io.Serializable;

public class Pair<F, S>  implements Serializable {
    private static final long serialVersionUID = 1892552695140474126L;
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Pair)) {
            return false;
        }
        Pair pair;
        try {
            pair = (Pair) other;
        } catch (ClassCastException e) {
            return false;
        }
        // Compares only member values, so pairs holding different generic types but equal values
        // are equal.
        return this.first.equals(pair.first) && this.second.equals(pair.second);
    }

    public int hashCode(){
        // Combines both hashes so that equal pairs get equal hashes. For example, first hash 1 and
        // second hash 2 give 31 × 528 + 2 = 16370.
        return 31 * (527 + this.first.hashCode()) + this.second.hashCode();
    }

    public static <A, B> Pair<A, B> create(A first, B second){
        return new Pair(first, second);
    }
}
