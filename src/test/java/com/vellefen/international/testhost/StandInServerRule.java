package com.vellefen.international.testhost;

import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.utility.MyOkHttp;

import org.junit.rules.ExternalResource;

import apiserver.ApiStandInServer;

/**
 * A test's API stand-in: started and given to MyOkHttp before each test, with no screens of earlier
 * tests on UIManager's stack (it is process-wide); after it every account is logged out and the
 * stand-in stopped. A test that restarts the stand-in puts the new one in {@link #server}.
 */
public class StandInServerRule extends ExternalResource {
    public ApiStandInServer server;

    @Override
    protected void before() throws Throwable {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        UIManager ui = UIManager.getInstance();
        while (ui.theTopActivity() != null) ui.removeBaseActivity(ui.theTopActivity());
    }

    @Override
    protected void after() {
        while (!AccountsStore.isUnlogin()) AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }
}
