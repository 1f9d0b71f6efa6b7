/*
 * Wraps the list the song lookup returns; result_data stays null when that key is absent, since
 * nothing sets a default.
 */
package com.vellefen.international.model.sina;

import com.vellefen.international.model.BaseType;
import java.util.List;

/** The answer of the song lookup: {result_data:[SongInfo]}. */
public class SongInfoEntry extends BaseType {
    public List<SongInfo> result_data;

    public List<SongInfo> getResult_data() { return result_data; }
    public void setResult_data(List<SongInfo> v) { this.result_data = v; }
}
