/*
 * Narrows a ranged view to at most itemLimit children, counted forward from the start post or,
 * when the query does not view from the left, backward from the end post. applyQuery trims a whole
 * snapshot to that window, either by collecting the first children in range into an empty node or
 * by deleting the unwanted ones from the old node. updateSingleChild sends a change to a view that
 * already holds the limit through fullLimitUpdatedChild, which updates, drops, refills or swaps
 * one child at the window edge; smaller views use the inherited handling. The index and both posts
 * come from RangedViewProcessor.
 */
package com.firebase.client.core.view.processor;

import com.firebase.client.core.WriteTreeRef;
import com.firebase.client.core.view.Cache;
import com.firebase.client.core.view.QueryParams;
import com.firebase.client.snapshot.ChildKey;
import com.firebase.client.snapshot.ChildrenNode;
import com.firebase.client.snapshot.EmptyNode;
import com.firebase.client.snapshot.NamedNode;
import com.firebase.client.snapshot.Node;

import java.util.Iterator;
import java.util.List;

public class LimitedViewProcessor extends RangedViewProcessor {

    // --------------------------------------------------------------------------------------------
    // Private variables
    // --------------------------------------------------------------------------------------------
    private final boolean reverse;
    /**
     * Maximum number of children the window keeps, read once from the query's limit.
     */
    private final int itemLimit;

    // --------------------------------------------------------------------------------------------
    // Constructors
    // --------------------------------------------------------------------------------------------
    public LimitedViewProcessor(QueryParams queryParams) {
        super(queryParams);
        // reverse is true when the query does not view from the left, so the window is anchored at
        // endPost and walks backward.
        this.reverse = !queryParams.isViewFromLeft();
        this.itemLimit = queryParams.getLimit();
    }

    // --------------------------------------------------------------------------------------------
    // Getters
    // --------------------------------------------------------------------------------------------
    public boolean isReverse() {
        return this.reverse;
    }

    // --------------------------------------------------------------------------------------------
    // Overrides
    // --------------------------------------------------------------------------------------------
    @Override
    public Node applyQuery(Node oldEventSnap, boolean onlyRemoved) {
        // When onlyRemoved is false the call goes to the ranged parent with false, which passes it
        // on unchanged; only the true case applies the limit here.
        if (!onlyRemoved) {
            return super.applyQuery(oldEventSnap, onlyRemoved);
        }
        if (oldEventSnap.isLeafNode()) {
            // A leaf has no children to window, so the result is an empty node carrying this
            // processor's index.
            return EmptyNode.Empty().withIndex(this.index);
        } else {
            Node newEventCache;
            // Chooses how to build the window: when the limit is less than half the child count,
            // in-range children are collected into an empty node; otherwise the old node is kept
            // and children outside the window are deleted. E.g. a limit of 2 over 5 children (4 <
            // 5) collects, while over 4 children (4 < 4 is false) prunes.
            if (itemLimit * 2 < oldEventSnap.getChildCount()) {
                ChildrenNode orderedOldEventSnap = (ChildrenNode)oldEventSnap;
                // Starting from an empty node drops the old priority, so it is copied over
                // explicitly; the pruning branch keeps it because it starts from the old node.
                newEventCache = EmptyNode.Empty().updatePriority(oldEventSnap.getPriority()).withIndex(this.index);
                Iterator<NamedNode> it;
                if (this.reverse) {
                    // The iterator begins at the anchored post, endPost when reversed and
                    // startPost otherwise, so the loop only has to check the opposite bound.
                    it = orderedOldEventSnap.reverseIteratorFrom(index, endPost);
                } else {
                    it = orderedOldEventSnap.iteratorFrom(index, startPost);
                }
                int count = 0;
                while (it.hasNext() && count < itemLimit) {
                    NamedNode next = it.next();
                    boolean inRange;
                    if (this.reverse) {
                        inRange = index.compare(startPost, next) <= 0;
                    } else {
                        inRange = index.compare(next, endPost) <= 0;
                    }
                    // The first child past the far bound ends the loop, since every later child in
                    // iteration order lies further out.
                    if (inRange) {
                        newEventCache = newEventCache.updateImmediateChild(next.getName(), next.getNode());
                        count++;
                    } else {
                        break;
                    }
                }
            } else {
                newEventCache = oldEventSnap.withIndex(this.index);
                Iterator<NamedNode> it;
                NamedNode startPost;
                NamedNode endPost;
                int count;
                // In this branch the local startPost and endPost shadow the fields, and count is a
                // sign of 1 or -1 that flips every comparison; reversing swaps the posts and walks
                // backward so the same tests apply.
                if (this.reverse) {
                    it = ((ChildrenNode) newEventCache).reverseIterator(this.index);
                    startPost = this.endPost;
                    endPost = this.startPost;
                    count = -1;
                } else {
                    it = ((ChildrenNode) newEventCache).iterator(this.index);
                    startPost = this.startPost;
                    endPost = this.endPost;
                    count = 1;
                }

                boolean foundStartPost = false;
                int startRemoveCount = 0;
                while (it.hasNext()) {
                    NamedNode ind = it.next();
                    // Once a child at or past the near post is seen, foundStartPost stays true for
                    // the rest of the walk.
                    if (!foundStartPost && index.compare(startPost, ind) * count <= 0) {
                        foundStartPost = true;
                    }
                    // A child is kept only after the near post, while fewer than itemLimit have
                    // been kept, and not beyond the far post; e.g. with limit 2 and in-range
                    // children a, b, c, a and b are kept and c is removed.
                    boolean inRange = foundStartPost && startRemoveCount < itemLimit && index.compare(ind, endPost) * count <= 0;
                    if (inRange) {
                        startRemoveCount++;
                    } else {
                        // Each removal returns a new node that replaces newEventCache; the
                        // iterator keeps walking the node it was created from.
                        newEventCache = newEventCache.updateImmediateChild(ind.getName(), EmptyNode.Empty());
                    }
                }
            }
            return newEventCache;
        }
    }

    @Override
    protected Cache updateSingleChild(Cache viewCache, ChildKey childKey, Node childSnap, Node serverSnap,
                                              Node serverChildren, WriteTreeRef writesCache, Node optCompleteCache) {
        Node eventSnap = viewCache.getEventCache();
        // The limited path runs only once the event cache already holds at least itemLimit
        // children; a missing or smaller cache uses the ViewProcessor handling, since
        // RangedViewProcessor does not override this method.
        if (eventSnap != null && eventSnap.getChildCount() >= this.itemLimit) {
            Node completeChild;
            // The complete cache used to find the next child beyond the window is optCompleteCache
            // when given, otherwise the server snapshot.
            if (optCompleteCache != null) {
                completeChild = optCompleteCache;
            } else {
                completeChild = serverSnap;
            }
            Node newChildSnap = fullLimitUpdatedChild(viewCache, childKey, childSnap, writesCache, completeChild);
            if (newChildSnap != null) {
                Cache newEventSnap;
                // The updated node goes into whichever event slot the old cache used: eventSnap
                // when it was set, otherwise eventChildren.
                if (viewCache.eventSnap != null) {
                    newEventSnap = new Cache(serverSnap, serverChildren, newChildSnap, null);
                } else {
                    newEventSnap = new Cache(serverSnap, serverChildren, null, newChildSnap);
                }
                return newEventSnap;
            } else {
                // A null result means the window is unchanged, so only the server parts are
                // replaced and both old event slots are carried over.
                return new Cache(serverSnap, serverChildren, viewCache.eventSnap, viewCache.eventChildren);
            }
        } else {
            return super.updateSingleChild(viewCache, childKey, childSnap, serverSnap, serverChildren, writesCache,
                                           optCompleteCache);
        }
    }

    /**
     * Convenience method to update an existing child when the view data is at its limit (limited queries only)
     */
    private Node fullLimitUpdatedChild(
                Cache oldViewCache,
                ChildKey childKey,
                Node newChild,
                WriteTreeRef writesCache,
                Node optCompleteCache) {
        // cmp is 1 forward and -1 in reverse; multiplying an index comparison by it makes "earlier
        // in the window" read the same in both directions.
        int cmp;
        if (reverse) {
            cmp = -1;
        } else {
            cmp = 1;
        }
        ChildrenNode oldEventSnap = (ChildrenNode)oldViewCache.getEventCache();
        NamedNode newChildNamedNode = new NamedNode(childKey, newChild);
        // windowBoundary is the child at the far edge of the full window, the last one forward and
        // the first one in reverse; it is the one evicted when a new child enters.
        NamedNode windowBoundary = reverse ? oldEventSnap.getFirstChild(this.index) :
                                             oldEventSnap.getLastChild(this.index);
        // inRange tests the new child against both posts regardless of direction.
        boolean inRange = index.compare(this.startPost, newChildNamedNode) <= 0 &&
                                   index.compare(newChildNamedNode, this.endPost) <= 0;
        NamedNode nextChild = null;
        /*
         * We need to ensure that the child exists in oldEventSnap to replace it.
         * Otherwise, we "replace"/update the child by adding it.
         */
        if (oldEventSnap.hasChild(childKey)) {
            /*
             * We're going to peek at the next child in the old Node so we can validate that the replacement
             * still exists in the range
             */
            List<NamedNode> nextChildren =
                    writesCache.calcIndexedSlice(optCompleteCache, windowBoundary, 1, reverse, this.index);
            // calcIndexedSlice is asked, through writesCache and from optCompleteCache, for the
            // child beyond windowBoundary in window order; an empty list leaves nextChild null.
            if (!nextChildren.isEmpty()) {
                nextChild = nextChildren.get(0);
                /*
                 * In case the nextChild is the same node, we want to skip it, otherwise it further down might
                 * be out of the range (and we would fail the validation)
                 */
                if (nextChild.getName().equals(childKey)) {
                    if (nextChildren.size() >= 2) {
                        nextChild = nextChildren.get(1);
                    } else {
                        nextChild = null;
                    }
                }
            }

            /*
             * If nextChild is null, there is no further child to compare against, so the range check
             * passes if the new data is within the start/end range.
             */
            boolean nextChildInRange = nextChild == null ||
                                              cmp * this.index.compare(nextChild,
                                                                       newChildNamedNode) >= 0;

            // The child is updated in place only if it stays within the posts, is not a deletion,
            // and does not sort past the next candidate outside the window; e.g. forward, if that
            // candidate has value 10 and the child changes to 12, the child is removed instead.
            if (inRange && !newChild.isEmpty() && nextChildInRange) {
                return oldEventSnap.updateImmediateChild(childKey, newChild);
            } else {
                Node newEventSnap = oldEventSnap.updateImmediateChild(childKey, EmptyNode.Empty());
                // After the child is removed, the next candidate is pulled in only if it lies
                // between startPost and endPost; otherwise the window just shrinks by one.
                boolean afterBoundary = nextChild != null &&
                                                index.compare(this.startPost, nextChild) <= 0 &&
                                                index.compare(nextChild, this.endPost) <= 0;

                /*
                 * In case we removed the child, we need to fetch the node that should now be the
                 * last child within the limit.
                 *
                 * Also, please note, that if afterBoundary ends up true, we know that nextChild is
                 * required to be non-null.
                 */
                if (afterBoundary) {
                    return newEventSnap.updateImmediateChild(nextChild.getName(), nextChild.getNode());
                } else {
                    return newEventSnap;
                }
            }
        } else if (newChild.isEmpty()) {
            /*
             * Non existing node/child, but the new child is empty. So we abort since there will be no changes.
             */
            return null;
        } else if (inRange) {
            // A new child enters only when it sorts at or before the edge child in window order,
            // which is then evicted to hold the count at the limit. E.g. forward with children
            // valued 1, 2, 3 and limit 3, a new child valued 2 replaces the one valued 3, while
            // one valued 4 returns null.
            if (cmp * index.compare(windowBoundary, newChildNamedNode) >= 0) {
                Node newEventSnap = oldEventSnap.updateImmediateChild(childKey, newChild);
                return newEventSnap.updateImmediateChild(windowBoundary.getName(), EmptyNode.Empty());
            } else {
                return null;
            }
        } else {
            // A child not already present and outside the posts cannot affect the window, so null
            // signals no change.
            return null;
        }
    }

}
