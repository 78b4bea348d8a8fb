/*
 * Filters a view to the children whose position under the query's index falls between a start post
 * and an end post. The index and both posts are computed once in the constructor; an unset bound
 * becomes the index's minimum or maximum post, so that side accepts everything. applyQuery trims
 * server snapshots to that range, and applyUserOverwrite routes deep writes to children not yet in
 * view through updateSingleChild, which a subclass can override to decide whether they enter.
 * indexSnap and isIndexed tie snapshots to the query's index.
 */
package com.firebase.client.core.view.processor;

import com.firebase.client.core.Path;
import com.firebase.client.core.WriteTreeRef;
import com.firebase.client.core.view.Cache;
import com.firebase.client.core.view.QueryParams;
import com.firebase.client.snapshot.ChildKey;
import com.firebase.client.snapshot.ChildrenNode;
import com.firebase.client.snapshot.EmptyNode;
import com.firebase.client.snapshot.Index;
import com.firebase.client.snapshot.NamedNode;
import com.firebase.client.snapshot.Node;

import java.util.Iterator;

public class RangedViewProcessor extends ViewProcessor {

    // --------------------------------------------------------------------------------------------
    // Fields
    // --------------------------------------------------------------------------------------------
    final QueryParams queryParams;
    /**
     * The index and both posts are package-visible and read directly by LimitedViewProcessor.
     */
    final Index index;
    final NamedNode startPost, endPost;

    // --------------------------------------------------------------------------------------------
    // Constructors
    // --------------------------------------------------------------------------------------------
    public RangedViewProcessor(QueryParams queryParams) {
        this.queryParams = queryParams;
        this.index = queryParams.getIndex();
        this.startPost = getStartPost(queryParams);
        this.endPost = getEndPost(queryParams);
    }

    // --------------------------------------------------------------------------------------------
    // Getters
    // --------------------------------------------------------------------------------------------
    public NamedNode getStartPost() {
        return this.startPost;
    }

    public NamedNode getEndPost() {
        return this.endPost;
    }

    // --------------------------------------------------------------------------------------------
    // Internal/Private methods
    // --------------------------------------------------------------------------------------------
    private static NamedNode getStartPost(QueryParams params) {
        if (params.hasStart()) {
            ChildKey childKey = params.getIndexStartName();
            return params.getIndex().makePost(childKey, params.getIndexStartValue());
        } else {
            return params.getIndex().minPost();
        }
    }

    /**
     * Mirrors getStartPost for the upper bound, falling back to the index's maximum post.
     */
    private static NamedNode getEndPost(QueryParams params) {
        if (params.hasEnd()) {
            ChildKey childKey = params.getIndexEndName();
            return params.getIndex().makePost(childKey, params.getIndexEndValue());
        } else {
            return params.getIndex().maxPost();
        }
    }

    // --------------------------------------------------------------------------------------------
    // Overrides
    // --------------------------------------------------------------------------------------------
    @Override
    protected Node applyQuery(Node newSnap, boolean fromServer) {
        // Only server snapshots are filtered here; other calls get the ViewProcessor handling
        // unchanged.
        if (fromServer) {
            // Leaves and empty nodes have no children in range; the result is a plain empty node
            // without the index attached.
            if (newSnap.isLeafNode() || newSnap.isEmpty()) {
                return EmptyNode.Empty();
            }
            Node filtered = newSnap.withIndex(this.index);

            // Remove every child before startPost
            Iterator<NamedNode> itImpl = ((ChildrenNode)filtered).iterator(this.index);
            // Children are walked in index order and deleted from the front until the first one at
            // or after startPost; the iterator stays on the node it was taken from, before these
            // removals.
            NamedNode next = itImpl.hasNext() ? itImpl.next() : null;
            while (next != null && this.index.compare(this.startPost, next) > 0) {
                NamedNode leftChild = next;
                filtered = filtered.updateImmediateChild(leftChild.getName(),
                                                         EmptyNode.Empty());
                next = itImpl.hasNext() ? itImpl.next() : null;
            }

            // Remove every child after endPost, keeping the first one if it is still within range
            itImpl = ((ChildrenNode)filtered).iteratorFrom(this.index, this.endPost);
            // A fresh iterator from endPost is taken over the left-trimmed node; whatever it
            // yields first is kept only when it compares at or before endPost, and each child
            // after that is removed.
            NamedNode rightChild = itImpl.hasNext() ? itImpl.next() : null;

            if (rightChild != null && this.index.compare(rightChild, this.endPost) <= 0) {
                rightChild = itImpl.hasNext() ? itImpl.next() : null;
            }

            while (rightChild != null) {
                NamedNode nodeToRemove = rightChild;
                filtered = filtered.updateImmediateChild(nodeToRemove.getName(),
                                                         EmptyNode.Empty());
                rightChild = itImpl.hasNext() ? itImpl.next() : null;
            }

            return filtered;
        } else {
            return super.applyQuery(newSnap, false);
        }
    }

    @Override
    protected Cache applyUserOverwrite(Cache oldCache, Path writePath, Node writeSnap,
            WriteTreeRef writesCache, Node optCompleteCache) {
        // The old cache is checked against this processor's index before any write is applied.
        assertIndexed(oldCache);
        // Only writes below a child, with a path of two or more keys, get special handling; a
        // write to the node itself or to one direct child uses the parent's path.
        if (writePath.size() > 1) {
            Node oldEventSnap = oldCache.getEventCache() != null ? oldCache.getEventCache() : EmptyNode.Empty();
            ChildKey childKey = writePath.getFront();
            if (oldEventSnap.hasChild(childKey)) {
                // The child is already in the event snap, so use the default handling
                return super.applyUserOverwrite(oldCache, writePath, writeSnap, writesCache, optCompleteCache);
            } else {
                // For a child not in view, its full current value is rebuilt first: taken from the
                // complete cache or, failing that, the server cache, then passed through the write
                // tree for that child.
                Node completeChildSnap;
                if (optCompleteCache != null) {
                    completeChildSnap = optCompleteCache;
                } else {
                    completeChildSnap = oldCache.getServerCache();
                }
                Node childSnap = null;
                if (completeChildSnap != null && completeChildSnap.hasChild(childKey)) {
                    childSnap = completeChildSnap.getImmediateChild(childKey);
                }
                Node newChild = writesCache.child(childKey).calcCompleteEventCache(childSnap);
                // Without a complete child value the deep write cannot be placed, so the cache is
                // returned untouched. Otherwise the write is applied under the child (e.g. path
                // b/name sets name inside b) and the whole child goes through updateSingleChild,
                // which decides whether b enters the view.
                if (newChild != null) {
                    Node updatedChild = newChild.updateChild(writePath.popFront(), writeSnap);
                    return updateSingleChild(oldCache, childKey, updatedChild, oldCache.serverSnap,
                            oldCache.serverChildren, writesCache, optCompleteCache);
                } else {
                    // There is no complete child node available
                    return oldCache;
                }
            }
        } else {
            return super.applyUserOverwrite(oldCache, writePath, writeSnap, writesCache, optCompleteCache);
        }
    }

    @Override
    protected Node indexSnap(Node snap) {
        // Snapshots are tagged with the query's index so ordered iteration and range checks on
        // them use that index.
        return snap.withIndex(index);
    }

    @Override
    protected boolean isIndexed(Node oldEventSnap) {
        return oldEventSnap.isIndexed(this.index);
    }
}
