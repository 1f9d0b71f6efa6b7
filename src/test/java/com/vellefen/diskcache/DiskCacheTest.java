/*
 * Stores lists of strings through DiskCache, with Gson persistence under a temporary folder. It
 * checks that each key keeps its own value, that removing one key leaves the other intact, and
 * that a truncated JSON file reads back as null. The builder helper assembles the key, path and
 * persistence for one entry. Each call makes a new builder, so the same key and folder must be
 * enough to find an entry again.
 */
package com.vellefen.diskcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.reflect.TypeToken;
import com.vellefen.diskcache.impl.CustomCachePath;
import com.vellefen.diskcache.impl.GsonPersistence;
import com.vellefen.diskcache.impl.StringKey;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Values kept per key and folder; forgetting one leaves the others; a damaged file reads as none. */
public class DiskCacheTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @SuppressWarnings("unchecked")
    private IDiskCache.IBuilder<List<String>> builder(String key) {
        IDiskCachePersistence<?> p = new GsonPersistence(new TypeToken<List<String>>() {}.getType());
        // The persistence is typed by a runtime Type, so the builder is cast through a wildcard to
        // reach the List<String> parameter.
        return (IDiskCache.IBuilder<List<String>>) (IDiskCache.IBuilder<?>) new DiskCache.Builder<>((IDiskCachePersistence<Object>) p)
                .with(new StringKey(key)).with(new CustomCachePath(dir.getRoot().getPath()));
    }

    @Test
    public void keptPerKeyRemovedAloneAndDamagedReadsAsNone() throws Exception {
        DiskCache cache = DiskCache.getInstance();
        cache.cache(Arrays.asList("tea", "hill"), builder("KEY_SEARCH_HISTORY1"), true);
        cache.cache(Arrays.asList("rain"), builder("KEY_SEARCH_HISTORY2"), true);
        assertEquals(Arrays.asList("tea", "hill"), cache.get(builder("KEY_SEARCH_HISTORY1")));

        cache.removeCache(builder("KEY_SEARCH_HISTORY1"));
        assertNull(cache.get(builder("KEY_SEARCH_HISTORY1")));
        assertEquals(Arrays.asList("rain"), cache.get(builder("KEY_SEARCH_HISTORY2")));

        File file = builder("KEY_SEARCH_HISTORY2").file();
        // Overwrites the stored JSON with a copy missing its closing bracket.
        Files.write(file.toPath(), "[\"rain\"".getBytes("UTF-8"));
        assertNull(cache.get(builder("KEY_SEARCH_HISTORY2")));
    }
}
