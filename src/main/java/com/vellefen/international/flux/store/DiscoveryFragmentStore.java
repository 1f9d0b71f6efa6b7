package com.vellefen.international.flux.store;

import com.vellefen.international.flux.model.DiscoverySquare;

import java.util.ArrayList;
import java.util.List;

/**
 * The discover page's squares (its tabs) as last loaded, and the page info that picks the newer
 * page layout when it is not empty.
 */
public class DiscoveryFragmentStore {
    private static final DiscoveryFragmentStore INSTANCE = new DiscoveryFragmentStore();

    private final List<DiscoverySquare> discoverySquares = new ArrayList<>();
    private String info = "";

    public static DiscoveryFragmentStore getInstance() {
        return INSTANCE;
    }

    public synchronized List<DiscoverySquare> getDiscoverySquares() {
        return new ArrayList<>(discoverySquares);
    }

    public synchronized String getInfo() {
        return info;
    }

    public synchronized void setSquares(List<DiscoverySquare> squares, String info) {
        discoverySquares.clear();
        if (squares != null) discoverySquares.addAll(squares);
        this.info = info == null ? "" : info;
    }
}
