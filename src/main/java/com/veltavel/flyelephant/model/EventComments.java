/*
 * Wraps a list typed with org.w3c.dom.Comment, the XML DOM comment node type.
 */
package com.veltavel.flyelephant.model;

import java.util.LinkedList;

import org.w3c.dom.Comment;

/**
 * @describe 活动评论
 */

public class EventComments {
	public LinkedList<Comment> comments;
}
