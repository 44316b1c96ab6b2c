/*
 * Element of LinkedQueue holding a value and links to both neighbours, null at the ends.
 */
package com.torderix.sdk.queue;

public class Node<T> {

    public T value;
    public Node<T> next;
    public Node<T> prev;

    public Node(T value) {
        this.value = value;
    }
}
