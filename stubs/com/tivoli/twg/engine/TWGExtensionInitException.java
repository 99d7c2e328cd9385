// Stand-in for the host server's exception that an extension's Init hooks throw.
package com.tivoli.twg.engine;

public class TWGExtensionInitException extends Exception
{
}
