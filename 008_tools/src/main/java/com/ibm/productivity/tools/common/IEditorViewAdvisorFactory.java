/*
 * Supplies an EditorViewAdvisor for a given view configurer.
 */
package com.ibm.productivity.tools.common;

public interface IEditorViewAdvisorFactory
{
  public EditorViewAdvisor create(IEditorViewConfigurer configurer);
}
