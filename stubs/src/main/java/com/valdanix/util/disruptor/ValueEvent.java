/* Stand-in for the maker's library, written from this project's callers; not the original. */
package com.valdanix.util.disruptor;

/**
 * A ring buffer slot holding one published value.
 */
public class ValueEvent {

    private Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
