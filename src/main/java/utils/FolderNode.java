package utils;

import selleTra.model.Entity;

public class FolderNode extends Node<Entity>{

	public FolderNode(Entity data) {
		super(data);
	}
	
	public FolderNode(Entity data, Node<Entity> parent) {
		super(data, parent);
	}

    @Override
    public Node<Entity> addChildByPath(String pathId) {
    	// The new node has null data and is attached to this node before the search, so it stays a
    	// child even when a match is returned.
    	Node<Entity> forderNode = new FolderNode(null, this);
    
    	for (Node<Entity> node : this.getChildren()) {
    		// Its pathId is never set here, so it never matches a later lookup.
    		if(node.getPathId() != null && node.getPathId().equals(pathId)) {
    			forderNode = node;
    			break;
    		}
		}
    	
        return forderNode ;
    }
    
    @Override
    public String getPathId() {
		return pathId;
	}
    
    @Override
    public void setPathId(String pathId) {
		this.pathId = pathId;
	}
}
