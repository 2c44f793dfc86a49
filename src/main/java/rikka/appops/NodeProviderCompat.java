/*
 * Adapts the platform accessibility node provider to overridable methods that work with
 * support-library node wrappers. The no-argument constructor builds an inner provider for the
 * running level. Its callbacks forward to this object's createNode, findNodesByText, findFocusNode
 * and performAction, and unwrap the returned wrappers into platform nodes. Subclasses override
 * those methods, whose defaults return null or false, and hand getProvider() to the platform.
 */
package rikka.appops;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.ArrayList;
import java.util.List;

public class NodeProviderCompat {
    /**
     * Built only on level 19 and up, where focus lookup is part of the platform provider; a null
     * node from the host becomes a null result.
     */
    static class ProviderV19 extends ProviderV16 {
        ProviderV19(NodeProviderCompat host) {
            super(host);
        }

        @Override public AccessibilityNodeInfo findFocus(int focus) {
            AccessibilityNodeInfoCompat node = host.findFocusNode(focus);
            return (node == null) ? null : node.unwrap();
        }
    }

    static class ProviderV16 extends AccessibilityNodeProvider {
        final NodeProviderCompat host;

        ProviderV16(NodeProviderCompat host) {
            this.host = host;
        }

        @Override public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            AccessibilityNodeInfoCompat node = host.createNode(virtualViewId);
            return (node == null) ? null : node.unwrap();
        }

        @Override public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(
                String text, int virtualViewId) {
            List<AccessibilityNodeInfoCompat> nodes = host.findNodesByText(text, virtualViewId);
            // A null list from the host is returned as null, not as an empty list.
            if (nodes == null) {
                return null;
            }
            List<AccessibilityNodeInfo> result = new ArrayList<AccessibilityNodeInfo>();
            // Each wrapper is unwrapped in order, so the result keeps the host's ordering.
            for (int i = 0, count = nodes.size(); i < count; i++) {
                AccessibilityNodeInfoCompat node = nodes.get(i);
                result.add(node.unwrap());
            }
            return result;
        }

        @Override public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            return host.performAction(virtualViewId, action, arguments);
        }
    }

    private final Object provider;

    public NodeProviderCompat() {
        // Below level 16 no provider is built, so getProvider() returns null there.
        if (Build.VERSION.SDK_INT >= 19) {
            provider = new ProviderV19(this);
        } else if (Build.VERSION.SDK_INT >= 16) {
            provider = new ProviderV16(this);
        } else {
            provider = null;
        }
    }

    /**
     * Wraps a provider object supplied by the caller instead of building one for the running
     * level.
     */
    public NodeProviderCompat(Object provider) {
        this.provider = provider;
    }

    public Object getProvider() {
        return provider;
    }

    /**
     * Defaults: no text matches, no node, no focused node and no handled action, until a subclass
     * overrides them.
     */
    public List<AccessibilityNodeInfoCompat> findNodesByText(String text, int virtualViewId) {
        return null;
    }

    public AccessibilityNodeInfoCompat createNode(int virtualViewId) {
        return null;
    }

    public AccessibilityNodeInfoCompat findFocusNode(int focus) {
        return null;
    }

    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return false;
    }
}
