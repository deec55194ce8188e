/*
 * Process-wide holder for genre and category lists. loadCategories asks RhapsodyApi for
 * categories, trims the response and keeps it so getCategories can return it later. setCategories
 * overwrites the stored list directly, and clearCache empties and drops both lists. Both lists
 * start as null and stay null until filled.
 */
package com.galsaza.action.rhapsody;

import com.galsaza.model.rhapsody.Category;
import com.galsaza.model.rhapsody.Genre;

import java.util.ArrayList;
import java.util.List;

public class RhapsodyCache {
    private static final RhapsodyCache INSTANCE = new RhapsodyCache();
    private List<Genre> genres = null;
    private List<Category> categories = null;

    private RhapsodyCache() {
    }

    public static RhapsodyCache getInstance() {
        return INSTANCE;
    }

    public List<Genre> getGenres() {
        return genres;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    /**
     * Asynchronous: the field is set and the callback is told only when requestCategories answers.
     * callback may be null, in which case only the field is updated.
     */
    public void loadCategories(ListCallback callback) {
        RhapsodyApi.requestCategories(new ListCallback<Category>() {
            @Override
            public void onError(Throwable error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(List<Category> list) {
                // Only the entries after the first eight are kept
                if (list != null && list.size() > 8) {
                    // subList gives a view backed by the response list, not a copy; with 10
                    // entries, indices 8 and 9 are kept, so two categories are stored.
                    categories = list.subList(8, list.size());
                    if (callback != null) {
                        callback.onSuccess(categories);
                    }
                } else if (callback != null) {
                    // With 8 or fewer entries, or no list at all, the caller gets a new empty list
                    // and the stored categories keep their previous value.
                    callback.onSuccess(new ArrayList<Category>());
                }
            }
        });
    }

    /**
     * Lists that are already empty are left in place rather than set to null, so a getter can
     * still return an empty non-null list afterwards.
     */
    public void clearCache() {
        if (genres != null && genres.size() > 0) {
            genres.clear();
            genres = null;
        }

        if (categories != null && categories.size() > 0) {
            categories.clear();
            categories = null;
        }
    }
}
