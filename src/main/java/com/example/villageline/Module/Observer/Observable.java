package com.example.villageline.Module.Observer;

/**
 * Keeps observers and sends each event to all of them.
 */
public interface Observable {
    void add(Observer observer);

    void remove(Observer observer);

    void focus(String userId);

    void cancel_focus(String userId);

    void delete(String id);

    void refresh();
}
