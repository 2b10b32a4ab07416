/*
 * Builds a generic tree in which each node holds its data, an optional path id, a parent link and
 * an ordered list of children. Giving a node a parent, whether in the constructor or through
 * setParent, also appends it to that parent's children. getNodes and getTreeData walk the tree
 * depth-first in pre-order. addChildByPath reuses the first child with a matching path id, or else
 * attaches a new child with null data.
 */
package utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Construye un arbol o un nodo del arbol con recursividad
 */
public class Node<T> {
	protected List<Node<T>> children = new ArrayList<Node<T>>();
	protected Node<T> parent = null;
	protected T data = null;
	protected String pathId;

	public Node(T data) {
		this.data = data;
	}

	public Node(T data, Node<T> parent) {
		this.data = data;
		this.parent = parent;
		this.parent.addChild(this);
	}

	public List<Node<T>> getChildren() {
		return children;
	}

	public void setParent(Node<T> parent) {
		this.parent = parent;
		// The parent is assigned before addChild, so addChild sees a non-null parent and appends
		// directly. In the reverse order the two methods would keep calling each other.
		parent.addChild(this);
	}

	public void addChild(T data) {
		Node<T> child = new Node<T>(data);
		// setParent ya agrega el hijo a la lista
		child.setParent(this);
	}

	public void addChild(Node<T> child) {
		// An orphan goes through setParent, which sets its parent and then comes back here to
		// append it exactly once.
		if (child.parent == null) {
			child.setParent(this);
		} else {
			this.children.add(child);
		}
	}

	public T getData() {
		return this.data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public boolean isRoot() {
		if (this.parent == null) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isLeaf() {
		if (this.children.size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This clears only this node's link; the former parent's children list still contains this
	 * node.
	 */
	public void removeParent() {
		this.parent = null;
	}

	/**
	 * The order is the node itself, then each child followed by that child's subtree. For a root A
	 * with children B (which has child D) and C, the result is A, B, D, C.
	 */
	public List<Node<T>> getNodes() {
		List<Node<T>> nodes = new ArrayList<Node<T>>();
		nodes.add(this);

		getNodesChilds(this, nodes);

		return nodes;
	}

	public void getNodesChilds(Node<T> node, List<Node<T>> nodes) {
		List<Node<T>> childrenNode = node.children;

		for (Node<T> nodoHijo : childrenNode) {
			nodes.add(nodoHijo);
			getNodesChilds(nodoHijo, nodes);
		}
	}

	public List<T> getTreeData() {
		List<T> nodes = new ArrayList<T>();
		nodes.add(this.data);

		getTreeDataChilds(this, nodes);

		return nodes;
	}

	public void getTreeDataChilds(Node<T> node, List<T> list) {
		List<Node<T>> childrenNode = node.children;

		for (Node<T> nodoHijo : childrenNode) {
			list.add(nodoHijo.data);
			getTreeDataChilds(nodoHijo, list);
		}
	}

	@Override
	public String toString() {
		// This requires non-null data.
		return data.toString();
	}

	public Node<T> addChildByPath(String pathId) {
		Node<T> forderNode = new Node<T>(null);
		forderNode.setPathId(pathId);

		for (Node<T> node : this.getChildren()) {
			if (node.pathId != null && node.pathId.equals(pathId)) {
				return node;
			}
		}

		forderNode.setParent(this);

		return forderNode;
	}

	public String getPathId() {
		return pathId;
	}

	public void setPathId(String pathId) {
		this.pathId = pathId;
	}
}
