package com.vellefen.international.dataProvider;

import com.google.gson.reflect.TypeToken;
import com.vellefen.international.flux.model.VellefenEntry;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.utility.ParamsUtil;
import com.weibo.sdk.android.api.VellefenCallbackString;
import com.weibo.sdk.android.api.VellefenRetrofitAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The users whose name holds a keyword (the portal's search_people), page by page: a new search
 * starts {@link #cUsers} anew and hands on the whole list, a further page is appended and handed
 * on alone.
 */
public class SearchUserAndStatusProvider extends DataProvider {
    private static final int COUNT = 20;

    /** The users found so far for the last keyword. */
    public List<User> cUsers = new ArrayList<>();
    private int nextPage = 1;
    private String loadingKey;

    public SearchUserAndStatusProvider(DataConsumer consumer) {
        super(consumer);
    }

    /** The users answer data: {users:[User], total_number}. */
    static class Users {
        List<User> users;
    }

    public void loadSearchUsers(String keyword) {
        load(keyword, 1);
    }

    public void loadSearchMoreUsers(String keyword) {
        // A new keyword starts at the first page.
        load(keyword, keyword.equals(loadingKey) ? nextPage : 1);
    }

    private void load(final String keyword, final int page) {
        loadingKey = keyword;
        if (page == 1) nextPage = 1;
        Map<String, Object> params = ParamsUtil.getInternationParams();
        params.put("keyword", keyword);
        params.put("page", page);
        params.put("count", COUNT);
        VellefenRetrofitAPI.getInternationalService().searchUser(params, new VellefenCallbackString() {
            @Override
            public void onSuccess(String response, Object extra) {
                // An answer for a keyword searched before the current one is dropped.
                if (!keyword.equals(loadingKey)) return;
                VellefenEntry<Users> entry = JsonUtil.getInstance().fromJsonSafe(response,
                        new TypeToken<VellefenEntry<Users>>() {}.getType());
                if (entry == null || entry.retcode != 0) {
                    failed(entry == null ? "bad answer" : entry.msg);
                    return;
                }
                List<User> users = entry.data == null || entry.data.users == null ? new ArrayList<User>() : entry.data.users;
                nextPage = page + 1;
                if (page == 1) {
                    cUsers = new ArrayList<>(users);
                    finishedNew(cUsers);
                } else {
                    cUsers.addAll(users);
                    finishedMore(users);
                }
            }

            @Override
            public void onFail(Exception e, Object extra) {
                if (!keyword.equals(loadingKey)) return;
                failed(e.getMessage());
            }
        });
    }
}
