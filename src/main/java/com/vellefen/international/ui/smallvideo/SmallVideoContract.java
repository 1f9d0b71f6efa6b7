package com.vellefen.international.ui.smallvideo;

import android.os.Bundle;

import com.vellefen.international.data.VideoModalOTO;
import com.vellefen.international.flux.Events;
import com.vellefen.international.ui.BaseMvpAction;
import com.vellefen.international.ui.BaseMvpPresenter;
import com.vellefen.international.ui.BaseMvpView;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The full-screen short-video feed: the presenter keeps the videos, its action loads them (the
 * first video, then the stream after it), the view pages through them.
 */
public interface SmallVideoContract {

    interface IView extends BaseMvpView {
        void showData(Events.CommonLoadEvent<VideoModalOTO> event);

        void notifyItemChanged(int pos);

        void notifyItemRemoved(int pos);

        /** A short message over the feed ("loading more videos"). */
        void displayMsg(String msg);

        String getOpenTab();

        /** A page of loadMoreSize videos was appended at startPos: room for an ad. */
        void loadAdIfNeed(int startPos, int loadMoreSize);

        void stopCurrentVideo(String videoId);

        /** What the feed starts from: oid, mid, authorId, recom_ext. */
        Bundle getActionParams();

        void showBottomSheet(VideoModalOTO videoModalOTO);

        void clickBack();
    }

    interface IPresenter extends BaseMvpPresenter<IView> {
        IAction getAction();

        void load(boolean loadNew);

        void needUpdateLike(long statusId, boolean like);

        List<VideoModalOTO> getDataList();

        IView getView();

        void setData(List<VideoModalOTO> statusList);

        void addData(List<VideoModalOTO> statusList);
    }

    abstract class IAction implements BaseMvpAction {
        protected final IPresenter presenter;
        protected final CompositeDisposable disposables;

        public IAction(IPresenter presenter, CompositeDisposable disposables) {
            this.presenter = presenter;
            this.disposables = disposables;
        }
    }
}
