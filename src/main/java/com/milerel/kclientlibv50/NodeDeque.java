package com.milerel.kclientlibv50;

//Class to manage a deque
public class NodeDeque
{
	int size;
	ListNode first;
	ListNode last;
	
	//Traversal starts at the last added node
	public NodeDeque()
	{
		size=0;
		first=null;
		last=null;
	}
	
	boolean isEmpty()
	{
		return size==0;
	}
	
	//Get and remove the first element using a SettingsWrapper
	boolean removeFirst(SettingsWrapper config)
	{
		if(size==0)
			return false;
		
		// Takes the most recently added value. When empty, returns false and leaves config
		// unchanged.
		config.config = last.value;
		if(size==1)
		{
			first=null;
			last=null;
			size-=1;
			return true;
		}
		
		// first still points at the oldest node; only last moves.
		last = last.next;
		last.prev = null;
		size-=1;
		
		return true;
	}
	
	//Equivalent of a push
	boolean addLast(SettingsHolder config)
	{
		ListNode newNode = new ListNode();
		newNode.value = config;
		
		newNode.next=null;
		//Case list is empty generate first one
		if(first==null)
		{
			first=newNode;
			last=newNode;
		}
		else//add at the end
		{
			// next links a node to the one added before it, and prev to the one added after.
			newNode.next = last;//complete this new node
			last.prev=newNode;//try to look at this new node from old node
			last = newNode;//get at the last element of the deque
		}
		
		size+=1;
		return true;
	}
	
	//Get the first element using a SettingsWrapper
	boolean peekFirst(SettingsWrapper config)
	{
		return peekAt(config, 0);
	}

	boolean peekAt(SettingsWrapper config, int poss)
	{
		if(size==0)
			return false;
		
		// poss counts back from the newest node: 0 is newest, 1 the one before. poss >= size
		// returns false.
		if((size-1)<poss)
			return false;
		
		ListNode cursor = last;
		for(int i=0;i<poss;++i)
			cursor = cursor.next;

		config.config = cursor.value;
		return true;
	}

}
