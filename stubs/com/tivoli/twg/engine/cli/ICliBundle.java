// Stand-in for the host server's CLI bundle marker: the host calls a bundle's commands by name.
package com.tivoli.twg.engine.cli;

public interface ICliBundle
{
}
