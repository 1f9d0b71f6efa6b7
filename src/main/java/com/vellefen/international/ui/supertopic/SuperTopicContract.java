package com.vellefen.international.ui.supertopic;

import android.os.Bundle;

import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.LoadEvent;
import com.vellefen.international.flux.model.Cards;
import com.vellefen.international.flux.model.Channel;
import com.vellefen.international.manager.DecorateStatusImpl;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.model.vellefen.draft.VellefenRuntimeException;
import com.vellefen.international.ui.BaseMvpAction;
import com.vellefen.international.ui.BaseMvpPresenter;
import com.vellefen.international.ui.BaseMvpView;
import com.vellefen.international.util.IStatusPresenter;
import com.weibo.sdk.android.ObserverAdapter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * One tab of a (super) topic page (SuperTopicFragment in TopicDetailActivity): the posts of the
 * tab's card list, page by page, the topic's host user, and for the main/feed tabs the header's
 * album strip and group channels. Java, so Kotlin reads view.openTab / view.actionParams.
 */
public interface SuperTopicContract {

    interface IView extends BaseMvpView {
        String getOpenTab();

        /** The tab: "type" / "albumType" (TopicDetailBaseStore.TYPE) or "containerId". */
        Bundle getActionParams();

        void showData(Events.CommonLoadEvent<Status> event);

        /** The header: the album's first pictures (albumTotal in all) and the topic's channels. */
        void updateHeader(List<Cards> albumList, int albumTotal, List<Channel> channels);

        /** The user hosting the topic. */
        void showTopicProfile(User user);
    }

    interface IPresenter extends BaseMvpPresenter<IView>, IStatusPresenter {
        IView getView();

        void setTopicProfile(User user);

        void loadNew();

        void loadMore();
    }

    /**
     * Loads a tab: doLoadData gives a page of posts (an error with code 101 means none), which
     * replaces (load new) or extends the presenter's list and goes to the view.
     */
    abstract class IAction implements BaseMvpAction {
        protected final IPresenter presenter;
        protected final CompositeDisposable disposables;

        public IAction(IPresenter presenter, CompositeDisposable disposables) {
            this.presenter = presenter;
            this.disposables = disposables;
        }

        public abstract void loadTopicProfile();

        public abstract Observable<List<Status>> doLoadData(boolean isLoadNew);

        /** Posts kept from before, shown while the first page loads; null when none. */
        public List<Status> doLoadCache() {
            return null;
        }

        @Override
        public void loadCache() {
            List<Status> cached = doLoadCache();
            if (cached == null) return;
            presenter.setStatusList(cached);
            show(Events.LoadEventType.nofity_only);
        }

        @Override
        public void load(final boolean isLoadNew) {
            doLoadData(isLoadNew)
                    // The rows show the posts' decorated texts.
                    .map(page -> page.isEmpty() ? page : new DecorateStatusImpl().rxDecorate(new ArrayList<>(page)).blockingFirst())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ObserverAdapter<List<Status>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(List<Status> page) {
                            if (isLoadNew) presenter.setStatusList(page);
                            else presenter.addStatusList(page);
                            Events.LoadEventType type;
                            if (isLoadNew) type = presenter.getStatusList().isEmpty() ? Events.LoadEventType.load_new_empty : Events.LoadEventType.load_new_ok;
                            else type = page.isEmpty() ? Events.LoadEventType.load_more_empty : Events.LoadEventType.load_more_ok;
                            show(type);
                        }

                        @Override
                        public void onError(Throwable e) {
                            boolean empty = e instanceof VellefenRuntimeException
                                    && ((VellefenRuntimeException) e).errorCode == VellefenRuntimeException.DATA_OMIT;
                            if (isLoadNew && empty) presenter.setStatusList(new ArrayList<Status>());
                            Events.LoadEventType type;
                            if (isLoadNew) type = empty ? Events.LoadEventType.load_new_empty : Events.LoadEventType.load_new_error;
                            else type = empty ? Events.LoadEventType.load_more_empty : Events.LoadEventType.load_more_error;
                            show(type);
                        }
                    });
        }

        protected void show(Events.LoadEventType type) {
            IView view = presenter.getView();
            if (view != null) view.showData(new Events.CommonLoadEvent<>(LoadEvent.newLoadEvent(type, presenter.getStatusList())));
        }
    }
}
