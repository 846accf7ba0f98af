/*
 * Something that can be shown with open and taken down with close.
 */
package com.brivilix.uiperformance.core.view;

public interface Overlay {
    void open();

    void close();
}
