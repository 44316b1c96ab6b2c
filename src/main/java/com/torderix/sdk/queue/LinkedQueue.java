/*
 * Doubly linked FIFO queue: enqueue appends at the tail, dequeue drops the head, and the peek
 * methods read either end without removing it. head is null exactly when the queue is empty, and
 * tail is then null too.
 */
package com.torderix.sdk.queue;

public class LinkedQueue<T> {
    public Node<T> head = null;
    public Node<T> tail = null;

    /**
     * 入队操作
     */
    public void enqueue(T value) {
        Node<T> node = new Node<>(value);
        if (isEmpty()) {
            head = node;
        } else {
            // 通过尾节点指针拿到尾节点
            // 将尾节点的后继指针指向我们新插入的节点
            tail.next = node;
            // 将新节点的前向指针指向尾节点
            node.prev = tail;
        }
        // 新节点成为尾节点
        tail = node;
    }

    /**
     * 判断是否为空
     */
    public boolean isEmpty() {
        return head == null;
    }

    /**
     * 查找指定节点的前节点
     * <p>
     * 时间复杂度为 O(n)
     */
    public T findPrevious(T value) {
        Node<T> node = head;
        // Compares by reference with ==, not equals. The head has no predecessor, so a match there
        // throws.
        if (node.value == value) {
            throw new RuntimeException("Not find " + value + "pre");
        }
        // Walks forward, testing each node's successor, and returns the predecessor's value on the
        // first match; reaching the end without a match throws. Example: in a, b, c, looking up c
        // returns b.
        while (true) {
            if (node.next.value == value) {
                return node.value;
            }
            if (node.next.next == null) break;
            node = node.next;
        }
        throw new RuntimeException(value + "pre is not exeist!");
    }

    /**
     * 出队操作
     */
    public void dequeue() {
        // 找到头结点的后继结点
        Node<T> next = head.next;
        // Removing the only node also clears tail, so both ends become null; the removed value is
        // not returned, so read it with peekHead first.
        if (next == null) {
            // 出队后队列为空
            tail = null;
        } else {
            // 将头结点的后继结点的前向指针指向null
            next.prev = null;
        }
        // 将头结点的指针指向下一个节点，头结点后移
        head = head.next;
    }

    /**
     * 获取头结点的数据
     */
    public T peekHead() {
        if (this.isEmpty()) return null;
        return head.value;
    }

    /**
     * 获取尾结点的数据
     */
    public T peekTail() {
        if (this.isEmpty()) return null;
        return tail.value;
    }

}
