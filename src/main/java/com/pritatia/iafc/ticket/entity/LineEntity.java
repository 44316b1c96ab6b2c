/*
 * Id, name and colour of one metro line, exposed through plain getters; the colour is kept as
 * text, not as a parsed value.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * One metro line of the downloaded line.txt.
 */
public class LineEntity {
    public String id;
    public String line_name;
    public String color;

    public String getId() {
        return id;
    }

    public String getLine_name() {
        return line_name;
    }

    public String getColor() {
        return color;
    }
}
