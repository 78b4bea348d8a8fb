/*
 * Holds, for each index a node's children can be ordered by, a sorted map from named children to
 * their values, and returns a new IndexMap on every change instead of altering the receiver's map.
 * A shared sentinel map stands for an index that no child defines; get turns it into null, and
 * addToIndexes keeps it until a child that defines the index arrives, at which point a real sorted
 * map is built. Callers pass the children as they were before the change, which are used to locate
 * each child's old entry.
 */
package com.firebase.client.snapshot;

import com.firebase.client.collection.ImmutableSortedMap;

import java.util.HashMap;
import java.util.Map;

public class IndexMap {

    /**
     * Sentinel compared by reference, never by contents; it marks an index defined on no child.
     */
    private static final ImmutableSortedMap<NamedNode, Node> FALLBACK_INDEX = new ImmutableSortedMap<NamedNode, Node>(null);
    /**
     * The default holds only the priority index, marked as defined on no child.
     */
    private static final Map<Index, ImmutableSortedMap<NamedNode, Node>> DEFAULT_INDEXES =
            new HashMap<Index, ImmutableSortedMap<NamedNode, Node>>() {{
                put(PriorityIndex.getInstance(), FALLBACK_INDEX);
            }};
    private static final IndexMap DEFAULT_INDEX_MAP = new IndexMap(DEFAULT_INDEXES);
    private final Map<Index, ImmutableSortedMap<NamedNode, Node>> indexes;

    public static IndexMap getDefaultIndexMap() {
        return DEFAULT_INDEX_MAP;
    }

    private IndexMap() {
        this.indexes = null;
    }

    public IndexMap(Map<Index, ImmutableSortedMap<NamedNode, Node>> indexes) {
        this.indexes = indexes;
    }

    public ImmutableSortedMap<NamedNode, Node> get(Index index) {
        // An index never added to this map is an error, while one added but defined on no child
        // yields null.
        ImmutableSortedMap<NamedNode, Node> sortedMap = this.indexes.get(index);
        if (sortedMap == null) {
            throw new IllegalArgumentException("No index defined for " + index);
        }
        if (sortedMap == FALLBACK_INDEX) {
            // Fallback means the index isn't defined on any of the children
            return null;
        } else {
            return sortedMap;
        }
    }

    public boolean hasIndex(Index index) {
        return this.indexes.containsKey(index);
    }

    public IndexMap addIndex(Index index, ImmutableSortedMap<ChildKey, Node> existingChildren) {
        Map<NamedNode, Node> indexedChildren = new HashMap<NamedNode, Node>();
        boolean useIndex = false;

        for (Map.Entry<ChildKey, Node> entry : existingChildren) {
            // useIndex turns true at the first child that defines the index and stays true; every
            // child is still collected, e.g. children a without and b with the index give a sorted
            // map of both.
            if (useIndex || index.isDefinedOn(entry.getValue())) {
                useIndex = true;
            }
            NamedNode namedNode = new NamedNode(entry.getKey(), entry.getValue());
            indexedChildren.put(namedNode, namedNode.getNode());
        }
        ImmutableSortedMap<NamedNode, Node> indexMap;
        if (useIndex) {
            indexMap = ImmutableSortedMap.fromMap(indexedChildren, index);
        } else {
            indexMap = FALLBACK_INDEX;
        }
        // The receiver's map is copied, so this IndexMap is unchanged and the copy gets the new
        // entry, replacing any earlier one for the same index.
        Map<Index, ImmutableSortedMap<NamedNode, Node>> newIndexSet =
                new HashMap<Index, ImmutableSortedMap<NamedNode, Node>>(this.indexes);
        newIndexSet.put(index, indexMap);
        return new IndexMap(newIndexSet);
    }

    public IndexMap addToIndexes(NamedNode namedNode, ImmutableSortedMap<ChildKey, Node> existingChildren) {
        Map<Index, ImmutableSortedMap<NamedNode, Node>> newIndexSet = new HashMap<Index, ImmutableSortedMap<NamedNode, Node>>();
        for (Map.Entry<Index, ImmutableSortedMap<NamedNode, Node>> entry : this.indexes.entrySet()) {
            Index index = entry.getKey();
            ImmutableSortedMap<NamedNode, Node> indexedChildren = entry.getValue();
            if (indexedChildren == FALLBACK_INDEX) {
                // A fallback index becomes real once the incoming child defines it; the map is
                // built from the old children minus any with the same name, plus the new child, so
                // a replaced value is not kept alongside the new one.
                if (index.isDefinedOn(namedNode.getNode())) {
                    Map<NamedNode, Node> children = new HashMap<NamedNode, Node>();
                    for (Map.Entry<ChildKey, Node> child : existingChildren) {
                        if (!child.getKey().equals(namedNode.getName())) {
                            children.put(new NamedNode(child.getKey(), child.getValue()), child.getValue());
                        }
                    }
                    children.put(namedNode, namedNode.getNode());
                    newIndexSet.put(index, ImmutableSortedMap.fromMap(children, index));
                } else {
                    // No change, keep it the same.
                    newIndexSet.put(index, FALLBACK_INDEX);
                }
            } else {
                // The old entry is looked up by name in the old children and removed through a
                // NamedNode holding the old value, since that value fixes its place in the sorted
                // map; the new child is then inserted.
                Node existingSnap = existingChildren.get(namedNode.getName());
                if (existingSnap != null) {
                    indexedChildren = indexedChildren.remove(new NamedNode(namedNode.getName(), existingSnap));
                }
                ImmutableSortedMap<NamedNode, Node> newIndex = indexedChildren.insert(namedNode, namedNode.getNode());
                newIndexSet.put(index, newIndex);
            }
        }
        return new IndexMap(newIndexSet);
    }

    public IndexMap removeFromIndexes(NamedNode namedNode, ImmutableSortedMap<ChildKey, Node> existingChildren) {
        Map<Index, ImmutableSortedMap<NamedNode, Node>> newIndexSet =
                new HashMap<Index, ImmutableSortedMap<NamedNode, Node>>();
        for (Map.Entry<Index, ImmutableSortedMap<NamedNode, Node>> entry : this.indexes.entrySet()) {
            Index index = entry.getKey();
            ImmutableSortedMap<NamedNode, Node> indexedChildren = entry.getValue();
            if (indexedChildren == FALLBACK_INDEX) {
                // No change, keep it the same.
                newIndexSet.put(index, FALLBACK_INDEX);
            } else {
                // As in addToIndexes, the entry is located through its old value; a name absent
                // from the old children leaves that index's map as it was.
                Node existingSnap = existingChildren.get(namedNode.getName());
                if (existingSnap != null) {
                    ImmutableSortedMap<NamedNode, Node> newIndex = indexedChildren.remove(new NamedNode(
                            namedNode.getName(), existingSnap));
                    newIndexSet.put(index, newIndex);
                } else {
                    newIndexSet.put(index, indexedChildren);
                }
            }
        }
        return new IndexMap(newIndexSet);
    }
}
