package com.vellefen.international.flux.store;

import com.vellefen.international.flux.model.PlacePois;

import java.util.ArrayList;
import java.util.List;

/** The places near the user loaded so far (the place picker's list) and the next page to load. */
public class PlacePoisStore {
    private final List<PlacePois> data = new ArrayList<>();
    /** The next page to load. */
    public int page = 1;

    public List<PlacePois> getData() {
        return data;
    }
}
