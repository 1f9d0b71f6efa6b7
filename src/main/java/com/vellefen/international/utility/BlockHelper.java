package com.vellefen.international.utility;

import java.util.HashSet;
import java.util.Set;

/**
 * The users the signed-in account has blocked, as far as this session has seen them; an account
 * switch starts an empty list again (resetInstance).
 */
public class BlockHelper {
    private static BlockHelper instance;
    private final Set<Long> blocked = new HashSet<>();

    public static synchronized BlockHelper getInstance() {
        if (instance == null) instance = new BlockHelper();
        return instance;
    }

    /** Forgets the previous account's list. */
    public synchronized void resetInstance() {
        synchronized (BlockHelper.class) {
            instance = new BlockHelper();
        }
    }

    public synchronized void add(long uid) {
        blocked.add(uid);
    }

    public synchronized void remove(long uid) {
        blocked.remove(uid);
    }

    public synchronized boolean isBlocked(long uid) {
        return blocked.contains(uid);
    }
}
