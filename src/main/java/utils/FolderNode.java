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
    	for (Node<Entity> node : this.getChildren()) {
    		if(node.getPathId() != null && node.getPathId().equals(pathId)) {
    			return node;
    		}
		}
    	// Only when no child has this pathId is a new one, with null data, attached.
    	Node<Entity> forderNode = new FolderNode(null, this);
    	forderNode.setPathId(pathId);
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
