/*
 * Extends the TWG extension base class and overrides five init and termination hooks, each with an
 * empty body.
 */
package com.ibm.rdmcli.cli;

import com.tivoli.twg.engine.TWGExtension;
import com.tivoli.twg.engine.TWGExtensionInitException;

public class RdmCliExtension extends TWGExtension
{
    public void InitClassRegistration() throws TWGExtensionInitException 
    { 
    }

    public void InitClassInstances() throws TWGExtensionInitException 
    { 
    }

    public void InitCompletion() throws TWGExtensionInitException 
    { 
    }

    public void TermBegin() 
    { 
    }

    public void TermComplete() 
    { 
    }
}
