package com.example.villageline.Module.Observer;

import com.example.villageline.UtilityClass.PublicMethods;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 用户关注类: the one Observable of the app. Every event goes to every registered observer,
 * the sender's own included. Observers are held strongly until removed; one that throws (a
 * fragment whose views are gone) does not stop the others.
 */
public class Postman implements Observable {

    private static final Postman INSTANCE = new Postman();

    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    private Postman() {
    }

    public static Postman getInstance() {
        return INSTANCE;
    }

    @Override
    public void add(Observer observer) {
        if (observer != null) {
            observers.add(observer);
        }
    }

    @Override
    public void remove(Observer observer) {
        observers.remove(observer);
    }

    @Override
    public void focus(String userId) {
        for (Observer o : observers) {
            try {
                o.focus(userId);
            } catch (Exception e) {
                PublicMethods.e("Postman.focus: " + e);
            }
        }
    }

    @Override
    public void cancel_focus(String userId) {
        for (Observer o : observers) {
            try {
                o.cancel_focus(userId);
            } catch (Exception e) {
                PublicMethods.e("Postman.cancel_focus: " + e);
            }
        }
    }

    @Override
    public void delete(String id) {
        for (Observer o : observers) {
            try {
                o.delete(id);
            } catch (Exception e) {
                PublicMethods.e("Postman.delete: " + e);
            }
        }
    }

    @Override
    public void refresh() {
        for (Observer o : observers) {
            try {
                o.refresh();
            } catch (Exception e) {
                PublicMethods.e("Postman.refresh: " + e);
            }
        }
    }
}
