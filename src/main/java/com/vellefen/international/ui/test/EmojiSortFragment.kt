/*
 * Shows the emotions in an eight-column grid that can be reordered by drag. The list starts from
 * the JSON stored at EmojiOkClickListener.PATH, or, when that read is empty, from the loader's
 * default list with every entry unmarked. One adapter instance is shared by the grid, the touch
 * callback and the OK button's listener, so all three work on the same list.
 */
package com.vellefen.international.ui.test

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import com.google.gson.reflect.TypeToken
import com.sina.weibocare.databinding.FragEmojiSortBinding
import com.vellefen.international.WApplication
import com.vellefen.international.fragment.BaseFragment
import com.vellefen.international.manager.ExpressionDataLoader
import com.vellefen.international.utility.IOUtil
import com.vellefen.international.utility.JsonUtil

class EmojiSortFragment : BaseFragment() {

    private var _binding: FragEmojiSortBinding? = null
    /**
     * Throws a NullPointerException if read outside the span from onCreateView to onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragEmojiSortBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared so the fragment does not keep the destroyed view hierarchy alive, for example
        // while it sits on the back stack.
        _binding = null
        super.onDestroyView()
    }

    /**
     * The same constant that EmojiOkClickListener exposes, so this screen reads the file that
     * class names.
     */
    private val path = EmojiOkClickListener.PATH

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.fragEmojiGrid.layoutManager = GridLayoutManager(activity, 8)
        binding.fragEmojiGrid.setHasFixedSize(true)
        var list: List<Pair<String, Boolean>>? = null
        val json = IOUtil.readString(path)
        // TextUtils.isEmpty treats both a null and an empty read as having no saved order.
        if (TextUtils.isEmpty(json)) {
            // no saved order yet, start from the default emotion list
            list = ExpressionDataLoader(activity).cNormalEmotions.map {
                Pair(it, false)
            }
        } else {
            // The anonymous TypeToken keeps the generic element type so Gson can rebuild Pair
            // entries. The result goes into a nullable list, which EmojiAdapter's nullable items
            // parameter accepts.
            list = JsonUtil.getInstance().fromJsonSafe(json, object : TypeToken<MutableList<Pair<String, Boolean>>>() {}.type, false)
        }

        // One eighth of the screen width, matching the eight spans of the grid. A width of 1080
        // gives 135 for each cell height.
        val size = WApplication.requestScreenWidth() / 8
        val adapter = EmojiAdapter(size, view, list)
        binding.fragEmojiGrid.adapter = adapter
        val callback = EmojiSortCallback(adapter)
        val helper = ItemTouchHelper(callback)
        // ItemTouchHelper turns drag and swipe gestures on the grid into calls on the callback,
        // which holds the same adapter the grid shows.
        helper.attachToRecyclerView(binding.fragEmojiGrid)

        binding.fragEmojiOk.setOnClickListener(EmojiOkClickListener(adapter, this))
    }
}
