package com.example.villageline.Module.Observer;

/**
 * Receives follow, delete and refresh events from {@link Postman}.
 */
public interface Observer {
    /** The user with this id is now followed. */
    void focus(String userId);

    /** The user with this id is no longer followed. */
    void cancel_focus(String userId);

    /** The post with this id was deleted. */
    void delete(String id);

    /** Lists should reload. */
    void refresh();
}
