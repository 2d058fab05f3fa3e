/*
 * Defines two JavaScript functions for Mozilla Rhino, getLevelScaleImpl and
 * getLevelScaleFloatImpl, which compute a scale from factor, base and level arguments. One class
 * plays three roles chosen by the id field: 1 and 2 are the two function objects, and any other id
 * is the top-level script. Running the script through exec or main runs its body, which creates
 * the id 1 and id 2 instances and registers them in the scope. Later calls go through call, which
 * makes sure a Rhino top call is active and then dispatches on id to one of the three static
 * bodies.
 */
package com.soldelin.tw2.js;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 *  Script to calculate the level scale of the given building.
 */
public class BuildingLevelScaleServiceImpl extends NativeFunction
                                       implements Script
{
    /**
     * Integer version. Math and parseInt are looked up by name in the parent scope on every call,
     * so they resolve to whatever that scope holds. Example: factor 3, base 1.5, level 2 gives 3 ×
     * 1.5 = 4.5, which Math.round turns into 5.
     */
    private static Object  _c_getLevelScaleImpl_0(
                                    BuildingLevelScaleServiceImpl self,
                                    Context cx,
                                    Scriptable _eScope,
                                    Scriptable thisObj,
                                    Object[] _series)
       {
        Scriptable scope = self.getParentScope();
        // Missing arguments are padded with undefined, so indexing up to 2 stays in range. An
        // undefined level is falsy, so the result is 0.
        if (_series.length < 3)
            _series = ScriptRuntime.padArguments(_series, 3);
        // The positional order matches getParamOrVarName: factor, base, level.
        Object x = _series[0];
        Object y = _series[1];
        Object z = _series[2];
        
        // parseInt(Math.round(factor * Math.pow(base, level - 1)), 10), or 0 without a level
        return ScriptRuntime.toBoolean(z)?
            OptRuntime.callName(
            new Object[] {
                   OptRuntime.call1(
                       ScriptRuntime.getPropFunctionAndThis(
                           ScriptRuntime.name(cx, scope, "Math"), 
                           "round", cx, scope), 
                       ScriptRuntime.lastStoredScriptable(cx), 
                       OptRuntime.wrapDouble(
                           ScriptRuntime.toNumber(x)*ScriptRuntime.toNumber(
                               OptRuntime.call2(
                               ScriptRuntime.getPropFunctionAndThis(
                                   ScriptRuntime.name(cx, scope, "Math"), 
                                   "pow", cx, scope), 
                               ScriptRuntime.lastStoredScriptable(cx), y, 
                               OptRuntime.wrapDouble(
                                   ScriptRuntime.toNumber(z)-ScriptRuntime.toNumber(
                                       OptRuntime.oneObj)), cx, scope))), 
                       cx, scope), 
                   radix
            }, 
            "parseInt", cx, scope)
        : (Object)(OptRuntime.zeroObj);
        
    }
       
    /**
     * Float version: the same power product without rounding or parseInt. Example: factor 3, base
     * 1.5, level 2 gives 4.5 here, while getLevelScaleImpl gives 5.
     */
    private static Object  _c_getLevelScaleFloatImpl_1(
                                    BuildingLevelScaleServiceImpl self,
                                    Context cx,
                                    Scriptable _eScope,
                                    Scriptable thisObj,
                                    Object[] _series)
       {
        Scriptable scope = self.getParentScope();
        if (_series.length < 3)
            _series = ScriptRuntime.padArguments(_series, 3);
        Object x = _series[0];
        Object y = _series[1];
        Object z = _series[2];
        
        // factor * Math.pow(base, level - 1), or 0 without a level
        return ScriptRuntime.toBoolean(z)?
            OptRuntime.wrapDouble(
                ScriptRuntime.toNumber(x)*ScriptRuntime.toNumber(
                    OptRuntime.call2(
                    ScriptRuntime.getPropFunctionAndThis(
                        ScriptRuntime.name(cx, scope, "Math"), 
                        "pow", cx, scope), 
                    ScriptRuntime.lastStoredScriptable(cx), y, 
                    OptRuntime.wrapDouble(
                        ScriptRuntime.toNumber(z)-ScriptRuntime.toNumber(
                            OptRuntime.oneObj)), cx, scope)))
            : (Object)(OptRuntime.zeroObj);
    }
       
    /**
     * Script body. It sets up the script in the execution scope, then creates the id 1 and id 2
     * function objects and registers them there, so both functions can be called by name
     * afterwards. It returns undefined.
     */
    private static Object  _c_script_2(
                                    BuildingLevelScaleServiceImpl self,
                                    Context cx,
                                    Scriptable _eScope,
                                    Scriptable thisObj,
                                    Object[] _series)
       {
        ScriptRuntime.initScript(self, thisObj, cx, _eScope, false);
        OptRuntime.initFunction(
            new BuildingLevelScaleServiceImpl (_eScope, cx, 1), 1, _eScope, cx);
        OptRuntime.initFunction(
            new BuildingLevelScaleServiceImpl (_eScope, cx, 2), 1, _eScope, cx);
        return Undefined.instance;
        
    }
       
    /**
     * The radix passed as the second parseInt argument in getLevelScaleImpl.
     */
    private static Integer radix = 10;
    
    /**
     * Leaves id at 0, the top-level script role; main builds the script this way.
     */
    public BuildingLevelScaleServiceImpl() { }
    
    /**
     * Creates a function object bound to the given scope. Id 2 and every other id both end up in
     * initScriptFunction.
     */
    public BuildingLevelScaleServiceImpl(Scriptable scope, Context cx, int id)
        {
        this.id = id;
        switch (id) {
          case    2:
            initFunction2(cx, scope);
            break;
          default:
            initFunction1(cx, scope);
            break;
        }
    }
    
    private final void initFunction1(Context cx, Scriptable scope)
        {
        initScriptFunction(cx, scope);
    }
    
    private final void initFunction2(Context cx, Scriptable scope)
        {
        initScriptFunction(cx, scope);
    }
    
    /**
     * Runs the script on its own through Rhino's OptRuntime.main, passing along the command-line
     * arguments.
     */
    public static void main(String[] args)
        {
        OptRuntime.main(new BuildingLevelScaleServiceImpl(), args);
    }
    
    public final Object
        call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
        {
        // If no top-level call is active, doTopCall sets one up and calls back into this method,
        // so the dispatch below always runs inside a top call.
        if (! ScriptRuntime.hasTopCall(cx)) {
            return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
        }
        // Id 1 gives the integer scale, id 2 the float scale, and any other id runs the script
        // body.
        switch (id) {
          case    1:
            return _c_getLevelScaleImpl_0(this, cx, scope, thisObj, args);
          case    2:
            return _c_getLevelScaleFloatImpl_1(this, cx, scope, thisObj, args);
          default:
            return _c_script_2(this, cx, scope, thisObj, args);
        }
    }
    
    public final Object
        exec(Context cx, Scriptable scope)
        {
        // Runs the script role with the scope serving as both scope and this, and a null argument
        // array, which _c_script_2 never reads.
        return this.call(cx, scope, scope, null);
    }
    
    public String
        getEncodedSource()
        {
        switch (id) {
          case    1:
            return "".substring(1,138);
          case    2:
            return "".substring(140,250);
          default:
            return "".substring(0,252);
        }
    }
    
    public String
        getFunctionName()
        {
        switch (id) {
          case    1:
            return "getLevelScaleImpl";
          case    2:
            return "getLevelScaleFloatImpl";
          default:
            return "";
        }
    }
    
    public int
        getLanguageVersion()
        {
        return 0;
    }
    
    /**
     * The functions have three parameters each (factor, base, level). The script has two
     * variables, the two function names, and no parameters.
     */
    public int
        getParamAndVarCount()
        {
        switch (id) {
          default:
            return 2;
          case    1:
            return 3;
          case    2:
            return 3;
        }
    }
    
    public int
        getParamCount()
        {
        switch (id) {
          default:
            return 0;
          case    1:
            return 3;
          case    2:
            return 3;
        }
    }
    
    /**
     * No parameter or variable is constant in any role.
     */
    public boolean
        getParamOrVarConst(int index)
        {
        switch (id) {
          case    1:
            switch (index) {
              default:
                return false;
            }
          case    2:
            switch (index) {
              default:
                return false;
            }
          default:
            switch (index) {
              default:
                return false;
            }
        }
    }
    
    /**
     * Index 0 and any unlisted index fall to the default case; for example, index 0 of either
     * function role gives factor.
     */
    public String
        getParamOrVarName(int index)
        {
        switch (id) {
          case    1:
            switch (index) {
              default:
                return "factor";
              case    1:
                return "base";
              case    2:
                return "level";
            }
          case    2:
            switch (index) {
              default:
                return "factor";
              case    1:
                return "base";
              case    2:
                return "level";
            }
          default:
            switch (index) {
              default:
                return "getLevelScaleImpl";
              case    1:
                return "getLevelScaleFloatImpl";
            }
        }
    }
    
    /**
     * Selects the role. Only the three-argument constructor sets it; otherwise it stays 0.
     */
    private int id;
}
