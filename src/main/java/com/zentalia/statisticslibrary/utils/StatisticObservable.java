/*
 * Holds one shared registry of named observers. add and removeAll lock the instance. notify copies
 * the observers under that lock and calls them outside it, so an observer may add or clear during
 * update, and other threads are not held up by the callbacks.
 */
package com.zentalia.statisticslibrary.utils;

import com.zentalia.statisticslibrary.bean.MessageStatistic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The setup observers, by name; each message goes to all of them. */
public class StatisticObservable {
    private static final StatisticObservable INSTANCE = new StatisticObservable();

    /**
     * Keeps first-insertion order; adding an existing key replaces its observer but keeps its
     * place in the order.
     */
    private final Map<String, Observer> observers = new LinkedHashMap<>();

    public interface Observer {
        void update(MessageStatistic message);
    }

    public static StatisticObservable me() {
        return INSTANCE;
    }

    public synchronized void add(String key, Observer observer) {
        observers.put(key, observer);
    }

    public void notify(MessageStatistic message) {
        List<Observer> current;
        synchronized (this) {
            current = new ArrayList<>(observers.values());
        }
        for (Observer observer : current) {
            observer.update(message);
        }
    }

    public synchronized void removeAll() {
        observers.clear();
    }
}
