package com.ibm.productivity.tools.ui.views.operations;

/**
 * Describe an operation that is performed on a rich document.
 * All operations fall into two categories: the ones that affects a model without 
 * view, and the ones that affects a view but would load a new model.
 * The user is able to cancel a model-affecting operation in before- notification, 
 * and a view will be created in the after-notification to display the new model.
 * An operation is always associated with a rich document view in the beginning, 
 * and this view is in charged of initiating the operation. 
 * Generally speaking, a rich document view will have one and only 
 * one model instance touched, but there are some exceptions. In particular, a new operation
 * will create a model and no model will be touched. In other words, a load operation is
 * performed to load a model, while a new operation is performed to create a model.
 */
public interface Operation { 
  
}
