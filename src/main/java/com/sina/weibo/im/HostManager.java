/*
 * Keeps one process-wide pair of host selectors, primary and secondary, each with three failover
 * groups addressed by type 1 to 3. setHostsForType fills a group's default (fallback) or preferred
 * list. getEndpoint returns the group's current host, which can move past a host with too many
 * failures and periodically clears failure counts. getHost peeks at the host after the current one
 * without moving. Within a group the preferred list is used whenever it has entries, otherwise the
 * fallback list. The index fields are plain fields with no locking.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.util.MyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HostManager {
    public HostProvider primarySelector = new HostSelectorImpl();
    public HostProvider secondarySelector = new HostSelectorImpl();
    /**
     * A host is skipped once its failed count is greater than 2, which means from its third
     * failure onward.
     */
    public static final int FAILURE_LIMIT = 2;
    public static final String TAG = "HostProvider";

    public HostManager() {
    }

    public static HostManager getInstance() {
        return HostManagerHolder.getInstance();
    }

    public static class HostManagerHolder {
        public static HostManager INSTANCE = new HostManager();

        static {
            // The static block runs after INSTANCE has been assigned, so INSTANCE is usable here.
            // It installs empty default lists, so until other hosts are set these groups return
            // null.
            List<HostEndpoint> highPriAddrs = new ArrayList<>();
            List<HostEndpoint> lowPriAddrs = new ArrayList<>();
            INSTANCE.getPrimarySelector().setHostsForType(1, true, highPriAddrs);
            INSTANCE.getPrimarySelector().setHostsForType(3, true, lowPriAddrs);
            List<HostEndpoint> httpAddrs = new ArrayList<>();
            INSTANCE.getSecondarySelector().setHostsForType(1, true, httpAddrs);
        }

        public static HostManager getInstance() {
            return INSTANCE;
        }
    }

    public HostProvider getSecondarySelector() {
        return secondarySelector;
    }

    public HostProvider getPrimarySelector() {
        return primarySelector;
    }

    public static class HostSelectorImpl implements HostProvider {
        public HostStrategy group1Hosts = new FailoverHostStrategy();
        public HostStrategy group2Hosts = new FailoverHostStrategy();
        public HostStrategy group3Hosts = new FailoverHostStrategy();

        public HostSelectorImpl() {
        }

        @Override
        public void setHostsForType(int type, boolean isDefault, List<HostEndpoint> hosts) {
            switch (type) {
                case 1:
                    group1Hosts.setHosts(isDefault, hosts);
                    break;
                case 2:
                    group2Hosts.setHosts(isDefault, hosts);
                    break;
                case 3:
                    group3Hosts.setHosts(isDefault, hosts);
                    break;
                default:
                    MyLog.e(TAG, "error host type.");
                    break;
            }
        }

        /**
         * size() counts only preferred hosts, so type 1 switches to group 2 only when group 1 has
         * no preferred hosts and group 2 has some. Type 2 falls back to group 1 unless group 2 has
         * preferred hosts. Type 3 always uses group 3, and unknown types use group 1.
         */
        private HostStrategy selectGroup(int type) {
            HostStrategy host;
            switch (type) {
                case 1:
                    if (group1Hosts.size() > 0 || group2Hosts.size() <= 0) {
                        host = group1Hosts;
                    } else {
                        host = group2Hosts;
                    }
                    break;
                case 2:
                    if (group2Hosts.size() > 0) {
                        host = group2Hosts;
                    } else {
                        host = group1Hosts;
                    }
                    break;
                case 3:
                    host = group3Hosts;
                    break;
                default:
                    host = group1Hosts;
                    break;
            }
            return host;
        }

        @Override
        public HostEndpoint getEndpoint(int type) {
            // Unlike getHost, this path can change the strategy's indices and failure counts.
            HostStrategy host = selectGroup(type);
            return host.getCurrentHost();
        }

        @Override
        public HostEndpoint getHost(int type) {
            HostStrategy host = selectGroup(type);
            return host.next();
        }
    }

    public interface HostStrategy {
        void setHosts(boolean isDefault, List<HostEndpoint> hosts);

        HostEndpoint next();

        int size();

        HostEndpoint getCurrentHost();
    }

    public static class FailoverHostStrategy implements HostStrategy {
        // 更新地址列表的时间。
        public long lastResetTime = 0;
        // 一小时后将失败次数都清0。
        public static final long EXPIRE_MILLIS = 3600 * 1000;
        /**
         * The fallback list is a plain ArrayList and the preferred list a CopyOnWriteArrayList.
         * Both are copied into a new list before they are read in next and getCurrentHost.
         */
        public List<HostEndpoint> fallbackHosts = new ArrayList<>(3);
        public CopyOnWriteArrayList<HostEndpoint> preferredHosts = new CopyOnWriteArrayList<>();
        // 在 fallbackHosts 列表的位置。
        public int fallbackIndex = 0;
        // preferredHosts 列表的位置。
        public int preferredIndex = 0;

        public FailoverHostStrategy() {
        }

        @Override
        public void setHosts(boolean isDefault, List<HostEndpoint> hosts) {
            // Only the index of the list being replaced goes back to 0, so the new list starts
            // from its first host. The given hosts are copied in with clear and addAll, not kept
            // by reference.
            List<HostEndpoint> list = isDefault ? fallbackHosts : preferredHosts;

            if (isDefault) {
                fallbackIndex = 0;
            } else {
                preferredIndex = 0;
            }
            list.clear();
            list.addAll(hosts);
        }

        @Override
        public HostEndpoint next() {
            int index;
            // The index is preferredIndex whenever the snapshot has entries, even when the
            // snapshot holds the fallback hosts. Example: with 3 hosts and preferredIndex 2, index
            // becomes 3, and 3 % 3 = 0 returns the first host. The stored indices stay as they
            // were.
            List<HostEndpoint> list = new ArrayList<>(preferredHosts.size() > 0 ? preferredHosts : fallbackHosts);
            if (list.size() > 0) {
                index = preferredIndex;
            } else {
                index = fallbackIndex;
            }
            // 只计算下一个位置，不改变当前位置。
            index++;
            if (list.size() == 0) {
                return null;
            }
            index %= list.size();
            return list.get(index);
        }

        @Override
        public int size() {
            return preferredHosts.size();
        }

        @Override
        public HostEndpoint getCurrentHost() {
            HostEndpoint target = null;
            // The first call starts the one-hour window for clearing failure counts.
            if (lastResetTime <= 0) {
                lastResetTime = System.currentTimeMillis();
            }
            int index;
            List<HostEndpoint> list = new ArrayList<>(preferredHosts.size() > 0 ? preferredHosts : fallbackHosts);
            if (list.size() > 0) {
                index = preferredIndex;
            } else {
                index = fallbackIndex;
            }
            int i = 0;
            for (HostEndpoint endpoint : list) {
                if (index == i++) {
                    target = endpoint;
                }
            }
            // When the index is outside the chosen snapshot, the same index is looked up in the
            // fallback hosts, and from here on list refers to that fallback copy.
            if (target == null) {
                list = new ArrayList<>(fallbackHosts);
                i = 0;
                for (HostEndpoint endpoint : list) {
                    if (index == i++) {
                        target = endpoint;
                    }
                }
            }
            // Example: 3 hosts, index 2, and the host has failed 3 times. preferredIndex becomes
            // (2+1)%3 = 0, and index also wraps to 0. Wrapping to 0 counts as a full round, so
            // every failure count in list is cleared and the timer restarts. The first host is
            // returned without checking its own failure count.
            if (target != null && target.getFailedTimes() > FAILURE_LIMIT) {
                MyLog.e(TAG, "current host " + target + " failed too much, switch to next."); 
                if (list.size() > 0) {
                    preferredIndex = (preferredIndex + 1) % list.size();
                } else {
                    fallbackIndex = (fallbackIndex + 1) % fallbackHosts.size();
                }
                index++;
                index %= list.size();
                if (index == 0) {
                    MyLog.e(TAG, "finished host round, clear failed status."); 
                    for (HostEndpoint endpoint : list) {
                        endpoint.resetFailedTimes();
                    }
                    lastResetTime = System.currentTimeMillis();
                }
                target = list.get(index);
            }
            // Once more than 3,600,000 ms have passed since lastResetTime, both indices go to 0
            // and the failure counts in both lists are cleared. The target becomes the first entry
            // of list, and stays as it was if list is empty.
            if ((System.currentTimeMillis() - lastResetTime) > EXPIRE_MILLIS) {
                MyLog.e(TAG, "host time expired, clear failed status and restart from first."); 
                fallbackIndex = preferredIndex = 0;
                i = 0;
                for (HostEndpoint endpoint : preferredHosts) {
                    endpoint.resetFailedTimes();
                }
                for (HostEndpoint endpoint : fallbackHosts) {
                    endpoint.resetFailedTimes();
                }
                for (HostEndpoint endpoint : list) {
                    if (i++ == 0) {
                        target = endpoint;
                    }
                }
                lastResetTime = System.currentTimeMillis();
            }
            return target;
        }
    }
}
