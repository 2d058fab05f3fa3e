/*
 * Runs a JavaScript resource timer on the Rhino runtime, with one class acting as three callables
 * chosen by functionId: the top-level script (0), computeResources (1) and compute (2). Executing
 * the script through exec, call and scriptBody declares the top-level variables and defines both
 * functions in the given scope. compute reads the selected village from modelDataService and
 * stores the village, its id, resource model, model data and loyalty as scope variables. It then
 * calls computeResources, broadcasts the result through $rootScope and returns it wrapped in an
 * object. computeResources reads those same scope variables, so compute must have set them first.
 */
package com.soldelin.tw2.js;

import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

public class ResourceTimerService extends NativeFunction
                           implements Script
{

    /**
     * Forwards six values to resourceServiceImpl.computeResourcesImpl: max food, the resource
     * data, its client-time last update, world speed, village loyalty and opt_costs. If compute
     * has not run yet, resourceModelData is still undefined and reading lastUpdateClient from it
     * fails.
     */
    private static Object computeResourcesFunction(ResourceTimerService self, Context cx, Scriptable ctx, Scriptable thisObj, Object[] args)
    {
        Object tmp0;
        Scriptable scope = self.getParentScope();
        // A call with no arguments gets a one-element padded array, so opt_costs becomes undefined
        // instead of indexing past the end.
        Object[] tmp1 = (args.length > 0) ? args : ScriptRuntime.padArguments(args, 1);
        Object opt_costs = tmp1[0];
        Object tmp2 = Undefined.instance;
        tmp0 = ScriptRuntime.name(cx, scope, "modelDataService");
        tmp0 = OptRuntime.callProp0(tmp0, "getWorldConfig", cx, scope);
        Object worldSpeed = OptRuntime.callProp0(tmp0, "getSpeed", cx, scope);

        tmp0 = ScriptRuntime.name(cx, scope, "resourceServiceImpl");
        // The lookup records resourceServiceImpl as the receiver. It must be fetched on the next
        // line, before the callProp0 below replaces it, so that computeResourcesImpl runs with
        // resourceServiceImpl as this.
        Callable tmp10 = ScriptRuntime.getPropFunctionAndThis(tmp0, "computeResourcesImpl", cx, scope);
        Scriptable lastStored = ScriptRuntime.lastStoredScriptable(cx);

        tmp0 = ScriptRuntime.name(cx, scope, "resourceService");
        Object maxFood = OptRuntime.callProp0(tmp0, "getMaxFood", cx, scope);
        Object resourceModelData = ScriptRuntime.name(cx, scope, "resourceModelData");
        tmp0 = ScriptRuntime.name(cx, scope, "resourceModelData");
        Object lastUpdateClient = ScriptRuntime.getObjectProp(tmp0, "lastUpdateClient", cx, scope);
        Object villageLoyalty = ScriptRuntime.name(cx, scope, "villageLoyalty");

        // The order here is the positional order that computeResourcesImpl receives.
        Object[] tmp9 = new Object[] { maxFood, resourceModelData, lastUpdateClient, worldSpeed, villageLoyalty, opt_costs };
        return OptRuntime.callN(tmp10, lastStored, tmp9, cx, scope);
    }

    /**
     * Takes no parameters and works entirely through the script-level variables it assigns.
     */
    private static Object computeFunction(ResourceTimerService self, Context cx, Scriptable ctx, Scriptable thisObj, Object[] args)
    {
        Object tmp0;
        Scriptable scope = self.getParentScope();
        // bind locates the scope object that declares selectedVillage, and setName writes there.
        // Because it is a top-level variable, the new value is visible to computeResources.
        Scriptable tmp1 = ScriptRuntime.bind(cx, scope, "selectedVillage");
        tmp0 = ScriptRuntime.name(cx, scope, "modelDataService");
        tmp0 = OptRuntime.callProp0(tmp0, "getSelectedVillage", cx, scope);
        ScriptRuntime.setName(tmp1, tmp0, cx, scope, "selectedVillage");
        tmp0 = ScriptRuntime.name(cx, scope, "selectedVillage");
        boolean tmp2 = ScriptRuntime.toBoolean(tmp0);
        // A falsy village such as null or undefined returns null before anything else is assigned,
        // so the other variables keep their previous values.
        if (!tmp2) {
            return null;
        }
        Scriptable tmp4 = ScriptRuntime.bind(cx, scope, "selectedVillageId");
        tmp0 = ScriptRuntime.name(cx, scope, "selectedVillage");
        tmp0 = OptRuntime.callProp0(tmp0, "getId", cx, scope);
        ScriptRuntime.setName(tmp4, tmp0, cx, scope, "selectedVillageId");
        Scriptable tmp5 = ScriptRuntime.bind(cx, scope, "resourceModel");
        tmp0 = ScriptRuntime.name(cx, scope, "selectedVillage");
        tmp0 = OptRuntime.callProp0(tmp0, "getResources", cx, scope);
        ScriptRuntime.setName(tmp5, tmp0, cx, scope, "resourceModel");
        Scriptable tmp6 = ScriptRuntime.bind(cx, scope, "resourceModelData");
        tmp0 = ScriptRuntime.name(cx, scope, "resourceModel");
        tmp0 = OptRuntime.callProp0(tmp0, "getData", cx, scope);
        ScriptRuntime.setName(tmp6, tmp0, cx, scope, "resourceModelData");
        tmp0 = ScriptRuntime.name(cx, scope, "resourceModelData");
        Object tmp7 = ScriptRuntime.name(cx, scope, "selectedVillageId");
        // Stamps the village id onto the data object itself, so the id travels with it into
        // computeResourcesImpl.
        ScriptRuntime.setObjectProp(tmp0, "villageId", tmp7, cx);
        tmp0 = ScriptRuntime.name(cx, scope, "resourceModelData");
        tmp7 = ScriptRuntime.name(cx, scope, "timeHelper");
        // Converts the model's server-side last update time to client time. The result is stored
        // as lastUpdateClient, which computeResources reads back.
        Callable server2ClientTime = ScriptRuntime.getPropFunctionAndThis(tmp7, "server2ClientTime", cx, scope);
        Scriptable lastStored2 = ScriptRuntime.lastStoredScriptable(cx);
        Object tmp9 = ScriptRuntime.name(cx, scope, "resourceModel");
        tmp9 = OptRuntime.callProp0(tmp9, "getLastUpdate", cx, scope);
        tmp7 = OptRuntime.call1(server2ClientTime, lastStored2, tmp9, cx, scope);
        ScriptRuntime.setObjectProp(tmp0, "lastUpdateClient", tmp7, cx);
        Scriptable tmp10 = ScriptRuntime.bind(cx, scope, "villageLoyalty");
        tmp0 = ScriptRuntime.name(cx, scope, "selectedVillage");
        tmp0 = OptRuntime.callProp0(tmp0, "getLoyalty", cx, scope);
        ScriptRuntime.setName(tmp10, tmp0, cx, scope, "villageLoyalty");
        Scriptable tmp11 = ScriptRuntime.bind(cx, scope, "computedResources");
        // Called with no arguments, so opt_costs is undefined inside computeResources.
        tmp0 = OptRuntime.callName0("computeResources", cx, scope);
        ScriptRuntime.setName(tmp11, tmp0, cx, scope, "computedResources");
        tmp0 = ScriptRuntime.name(cx, scope, "$rootScope");
        boolean tmp12 = ScriptRuntime.toBoolean(tmp0);
        // The broadcast and loyalty update happen only when $rootScope is truthy. The computed
        // result is returned either way.
        if (tmp12) {
            tmp0 = ScriptRuntime.name(cx, scope, "$rootScope");
            Callable broadcast = ScriptRuntime.getPropFunctionAndThis(tmp0, "$broadcast", cx, scope);
            Scriptable lastStored3 = ScriptRuntime.lastStoredScriptable(cx);
            Object tmp13 = ScriptRuntime.name(cx, scope, "eventTypeProvider");
            tmp13 = ScriptRuntime.getObjectProp(tmp13, "RESOURCES", cx, scope);
            Object tmp14 = ScriptRuntime.name(cx, scope, "computedResources");
            // Sends the RESOURCES event with the computed result as its payload.
            OptRuntime.call2(broadcast, lastStored3, tmp13, tmp14, cx, scope);
            tmp0 = ScriptRuntime.name(cx, scope, "selectedVillage");
            Callable setComputedLoyalty = ScriptRuntime.getPropFunctionAndThis(tmp0, "setComputedLoyalty", cx, scope);
            Scriptable lastStored4 = ScriptRuntime.lastStoredScriptable(cx);
            Object tmp16 = ScriptRuntime.name(cx, scope, "computedResources");
            tmp16 = ScriptRuntime.getObjectProp(tmp16, "loyalty", cx, scope);
            // Writes the loyalty value from the computed result back onto the selected village.
            OptRuntime.call1(setComputedLoyalty, lastStored4, tmp16, cx, scope);
        }
        // Builds the literal {computedResources: <result>} from parallel arrays of keys and
        // values.
        Object[] tmp18 = new Object[] { "computedResources" };
        Object[] tmp19 = new Object[] { ScriptRuntime.name(cx, scope, "computedResources") };
        tmp0 = ScriptRuntime.newObjectLiteral(tmp18, tmp19, null, cx, scope);
        return tmp0;
    }

    /**
     * initScript declares the script's top-level variables. Each initFunction call then defines a
     * new instance, id 1 and id 2, as a named function in ctx. Running the script only defines
     * things and returns undefined.
     */
    private static Object scriptBody(ResourceTimerService self, Context cx, Scriptable ctx, Scriptable thisObj, Object[] args)
    {
        ScriptRuntime.initScript(self, thisObj, cx, ctx, false);
        OptRuntime.initFunction(new ResourceTimerService ( ctx, cx, 1
), 1, ctx, cx);
        OptRuntime.initFunction(new ResourceTimerService ( ctx, cx, 2
), 1, ctx, cx);
        Object tmp2 = Undefined.instance
        ;
        return tmp2;
    }
    /**
     * An instance made with this constructor is the top-level script, whose behaviour is the
     * default branch of every switch.
     */
    public ResourceTimerService()
    {
        functionId = 0;
    }

    public ResourceTimerService(Scriptable scope, Context cx, int id)
    {
        functionId = id;
        // Id 2 sets up compute, and any other id, including 1, takes the computeResources path.
        // Both init methods perform the same setup.
        switch (id)
        {
        case 2: 
            initCompute(cx, scope);
            return;
        default: 
            initComputeResources(cx, scope);
            return;
        }
    }
    private final void initComputeResources(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    private final void initCompute(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    public static void main(String[] args)
    {
        // Runs this as a standalone script under the runtime's command-line entry point.
        OptRuntime.main(new ResourceTimerService(), args);
    }

    // Dispatches to the compiled body selected by functionId; id 0 is the top-level script.
    public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        if (!ScriptRuntime.hasTopCall(cx))
        {
            return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
        }
        else
        {
            switch (functionId)
            {
            case 2: 
                return computeFunction(this, cx, scope, thisObj, args);

            case 1: 
                return computeResourcesFunction(this, cx, scope, thisObj, args);

            }
            return scriptBody(this, cx, scope, thisObj, args);
        }
    }

    public final Object exec(Context cx, Scriptable scope)
    {
        // Runs the script with the scope serving as both scope and this. The null argument array
        // is never read by scriptBody.
        return call(cx, scope, scope, null);

    }

    public String getEncodedSource()
    {
        switch (functionId)
        {
        case 2: 
            return ""
                    .substring(400, 1124);

        case 1: 
            return ""
                    .substring(114, 398);

        }
        return ""
                .substring(0, 1126);

    }

    public String getFunctionName()
    {
        // The top-level script has an empty name.
        switch (functionId)
        {
        case 2: 
            return "compute";

        case 1: 
            return "computeResources";

        }
        return "";
    }

    public int getLanguageVersion()
    {
        return 0;
    }

    public int getParamAndVarCount()
    {
        // compute has none, computeResources has opt_costs and worldSpeed, and the script has the
        // eight names listed in getParamOrVarName.
        switch (functionId)
        {
        case 2: 
            return 0;

        case 1: 
            return 2;

        }
        return 8;
    }

    public int getParamCount()
    {
        // Only computeResources declares a parameter.
        switch (functionId)
        {
        case 1: 
            return 1;
        }
        return 0;
    }

    public boolean getParamOrVarConst(int index)
    {
        // No parameter or variable is declared constant for any id.
        switch (functionId)
        {
        case 2: 
        default:
            return false;

        case 1: 
            switch (index)
            {
            default:
                return false;
            }
        }
    }

    public String getParamOrVarName(int index)
    {
        // For computeResources, index 1 is worldSpeed and every other index maps to opt_costs.
        switch (functionId)
        {
        case 2: 
            return null;

        case 1: 
            switch (index)
            {
            case 1:
                return "worldSpeed";
            }
            return "opt_costs";

        }
        // Script variables by index. Index 0, and any index not listed, maps to selectedVillage.
        switch (index)
        {
        case 2:
            return "computedResources";

        case 4:
            return "villageLoyalty";

        case 3:
            return "resourceModel";

        case 5:
            return "resourceModelData";

        case 6:
            return "computeResources";

        case 7:
            return "compute";

        case 1:
            return "selectedVillageId";
        }
        return "selectedVillage";
    }

    /**
     * Fixed at construction, this value decides which body, name and variable table the instance
     * reports.
     */
    private int functionId;
}
