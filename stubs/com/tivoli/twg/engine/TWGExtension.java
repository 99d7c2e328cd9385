// Stand-in for the host server's extension base class: the lifecycle hooks that an extension overrides.
package com.tivoli.twg.engine;

public abstract class TWGExtension
{
	public abstract void InitClassRegistration() throws TWGExtensionInitException;

	public abstract void InitClassInstances() throws TWGExtensionInitException;

	public abstract void InitCompletion() throws TWGExtensionInitException;

	public abstract void TermBegin();

	public abstract void TermComplete();
}
