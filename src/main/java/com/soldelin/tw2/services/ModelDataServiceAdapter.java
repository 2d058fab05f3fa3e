/*
 * Exposes game state to Rhino scripts as nested read-mostly objects, so a script can call for
 * example dataService.getSelectedVillage().getResources().getData(). Each wrapper class overrides
 * get so a property name maps to a prebuilt Callable (or, in a few places, a plain value), rejects
 * put, and lists names through getIds. The outer object holds the per-village models supplied by
 * configure, and the inner wrappers read those outer fields, or the global State, at call time, so
 * swapping the models changes what every wrapper returns. configure has to run before any script
 * reaches a callable that dereferences those models.
 */
package com.soldelin.tw2.services;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.model.ModelBuildingQueue;
import com.soldelin.tw2.model.ModelHospitalPatients;
import com.soldelin.tw2.model.ModelOfficerAbility;
import com.soldelin.tw2.model.ModelQuestLine;
import com.soldelin.tw2.model.ModelRecruitmentJob;
import com.soldelin.tw2.model.ModelTimelineEvents;
import com.soldelin.tw2.model.ModelVillageUnitInfo;
import com.soldelin.tw2.model.ModelVillageVillage;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * Root object handed to scripts; its Callables return the wrapper objects below or the raw models.
 * Any name it does not recognise throws instead of resolving to an absent property.
 */
public class ModelDataServiceAdapter extends Model {
    /**
     * Raw village model set by configure. The Village wrapper and its nested wrappers read this
     * field on every call, so it stays null, and those calls fail, until configure runs.
     */
    public ModelVillageVillage selectedVillage;
    
    /**
     * A single wrapper instance shared by getSelectedVillage here and by
     * Character.getSelectedVillage, so scripts see the same object on every call and from both
     * paths.
     */
    private Village village = new Village();
    
    private Player player = new Player();
    
    public ModelBuildingQueue selectedVillageBuildingQueue;
    
    /**
     * Shared by the Player wrapper's selectedCharacter property, its getSelectedCharacter callable
     * and this object's getSelectedCharacter callable.
     */
    private Character selectedCharacter = new Character();
    
    public ModelTimelineEvents selectedVillageTimelineEvents;
    
    /**
     * Created once per adapter. Its methods go through State.get() on every call rather than
     * through any model stored here.
     */
    private GameData gameData = new GameData();
    
    private WorldConfig worldConfig = new WorldConfig();
    
    private QuestLineListModel questLineListModel = new QuestLineListModel();

    public ModelHospitalPatients selectedVillageHospitalPatients;
    
    private OfficersModel officersModel = new OfficersModel();
    
    /**
     * Replaces the per-village models in one step. Because the wrappers are inner classes that
     * read these outer fields lazily, they pick up the new models without being rebuilt. Pass all
     * five together, since a null argument leaves its dependent callables throwing
     * NullPointerException. The timeline and hospital models are stored here but are not reachable
     * from any script-facing get.
     */
    public void configure(ModelVillageVillage selectedVillage, ModelBuildingQueue selectedVillageBuildingQueue, ModelVillageUnitInfo selectedVillageUnitInfo, ModelTimelineEvents selectedVillageTimelineEvents, ModelHospitalPatients pSelectedVillageHospitalPatients) {
        this.selectedVillage = selectedVillage;
        this.selectedVillageBuildingQueue = selectedVillageBuildingQueue;
        this.selectedVillageUnitInfo = selectedVillageUnitInfo;
        this.selectedVillageTimelineEvents = selectedVillageTimelineEvents;
        this.selectedVillageHospitalPatients = pSelectedVillageHospitalPatients;
    }
    
    /**
     * Returns the Village wrapper, not the raw model; compare getVillage, which hands out the raw
     * ModelVillageVillage.
     */
    private Callable getSelectedVillage = new Callable() {
        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            return village;
        }
    };
    
    /**
     * Stored here and read both by the getSelectedVillageUnitInfo callable and by the Village
     * wrapper's recruiting and unit lookups.
     */
    public ModelVillageUnitInfo selectedVillageUnitInfo;
    
    /**
     * Returns the model object itself, so the script sees whatever the Model type exposes rather
     * than a wrapper defined in this class.
     */
    private Callable getSelectedVillageUnitInfo = new Callable() {
        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            return selectedVillageUnitInfo;
        }
    };
    
    private Callable getPlayer = new Callable() {
        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            return player;
        }
    };

    private Callable getGameData = new Callable() {
        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            return gameData;
        }
    };

    /**
     * Despite the name, this returns the raw selected village model rather than the Village
     * wrapper that getSelectedVillage returns.
     */
    private Callable getVillage = new Callable() {
        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            return selectedVillage;
        }
    };

    private Callable getWorldConfig = new Callable() {
        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            return worldConfig;
        }
    };

    /**
     * Returns the raw building queue model. Village.getBuildingQueue instead returns a wrapper
     * exposing getQueue, getUnlockedSlots and getMaxSlots.
     */
    private Callable getBuildingQueue = new Callable() {
        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            return selectedVillageBuildingQueue;
        }
    };
    
    private Callable getSelectedCharacter = new Callable() {
        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            return selectedCharacter;
        }
    };

    private Callable getQuestLineListModel = new Callable() {
        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            return questLineListModel;
        }
    };
    
    private Callable getOfficers = new Callable() {
        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            return officersModel;
        }
    };

    /**
     * Names reported through getIds. get also resolves getSelectedCharacter, getQuestLineListModel
     * and getOfficers, which are not listed here, so enumerating the object from a script shows
     * seven of its ten callable names.
     */
    private final String[] fieldIds = {
        "getSelectedVillage", 
        "getSelectedVillageUnitInfo",
        "getPlayer",
        "getGameData",
        "getVillage",
        "getWorldConfig",
        "getBuildingQueue"
    };

    /**
     * Scripts invoke a method by looking up its name here and then calling the returned Callable.
     * Each branch returns the same Callable instance on every lookup, and the Callables ignore
     * their arguments. An unknown name throws UnsupportedOperationException, which reaches the
     * script as an error rather than as undefined.
     */
    @Override
    public Object get(String name, Scriptable start) {
        Callable callable = null;
        if (name.equals("getSelectedVillage")) {
            callable = getSelectedVillage;
        } else if(name.equals("getSelectedVillageUnitInfo")) {
            callable = getSelectedVillageUnitInfo;
        } else if(name.equals("getPlayer")) {
            callable = getPlayer;
        } else if(name.equals("getGameData")){
            callable = getGameData;
        } else if(name.equals("getVillage")) {
            callable = getVillage;
        } else if(name.equals("getWorldConfig")) {
            callable = getWorldConfig;
        } else if(name.equals("getBuildingQueue")) {
            callable = getBuildingQueue;
        } else if(name.equals("getSelectedCharacter")) {
            callable = getSelectedCharacter;
        } else if(name.equals("getQuestLineListModel")) {
            callable = getQuestLineListModel;
        } else if(name.equals("getOfficers")) {
            callable = getOfficers;
        } else {
            throw new UnsupportedOperationException("Field does not exist: "+name);
        }

        return callable;
    }
    
    
    /**
     * Every assignment from a script is rejected, so none of the root's entries can be replaced or
     * added to.
     */
    @Override
    public void put(String name, Scriptable start, Object value) {
        throw new UnsupportedOperationException("Field does not exist: "+name);
    }

    /**
     * Returns the internal array itself, so a caller that writes into it changes what later getIds
     * calls report.
     */
    @Override
    public Object[] getIds() {
        return fieldIds;
    }
    
    /**
     * Java-side counterpart of the getSelectedVillage callable, returning the same shared Village
     * wrapper.
     */
    public Village getSelectedVillage(){
        return this.village;
    }
    
    public ModelVillageUnitInfo getSelectedVillageUnitInfo(){
        return this.selectedVillageUnitInfo;
    }
    
    public Player getPlayer() {
        return this.player;
    }
    
    public GameData getGameData() {
        return this.gameData;
    }
    
    /**
     * Java-side counterpart of the getVillage callable; it is null until configure runs.
     */
    public ModelVillageVillage getVillage() {
        return this.selectedVillage;
    }
    
    public WorldConfig getWorldConfig() {
        return this.worldConfig;
    }
    
    public ModelBuildingQueue getBuildingQueue() {
        return this.selectedVillageBuildingQueue;
    }
    
    /**
     * Only Java code reaches the timeline model; no name handled by get returns it.
     */
    public ModelTimelineEvents getTimelineEvents() {
        return this.selectedVillageTimelineEvents;
    }
    
    /**
     * Static game definitions for scripts. Every callable except getResearchesData goes through
     * State.get() on each invocation, so values always reflect the State current at call time.
     */
    public class GameData extends Model {
        private GameDataResearches gameDataResearches = new GameDataResearches();
        
        /**
         * Expects one string argument naming a GameEntityTypes.Building constant exactly. No
         * argument throws ArrayIndexOutOfBoundsException, a non-String throws ClassCastException,
         * and an unknown name makes valueOf throw IllegalArgumentException.
         */
        private Callable getBuildingDataForBuilding = new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                // The enum lookup is case-sensitive. For example, "headquarter" and "HEADQUARTER"
                // only resolve if a constant with that exact spelling exists.
                return State.get().getGameDataBuildings().getBuilding(GameEntityTypes.Building.valueOf((String) args[0]));
            }
        };
        /**
         * getUnits returns State's unit array, while getUnit below looks up a single unit by enum
         * name, with the same argument rules as getBuildingDataForBuilding.
         */
        private Callable getUnits = new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return State.get().getGameDataUnitsArray();
            }
        };
        private Callable getUnit = new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return State.get().getGameDataUnits().getUnit(GameEntityTypes.Unit.valueOf((String) args[0]));
            }
        };
        private Callable getBuildings = new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return State.get().getGameDataBuildings();
            }
        };
        /**
         * Returns individual fields of the base game data object, not the object itself, so
         * scripts receive the production and storage values directly.
         */
        private Callable getBaseResourceProduction = new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return State.get().getGameDataBaseData().resource_production;
            }
        };
        private Callable getBaseStorageCapacity = new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return State.get().getGameDataBaseData().storage_capacity;
            }
        };
        private Callable getCostsPerCoin = new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return State.get().getGameDataCostsPerCoin();
            }
        };
        /**
         * Returns the nested researches wrapper, created once per GameData, rather than reading
         * State.
         */
        private Callable getResearchesData = new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return gameDataResearches;
            }
        };
        
        /**
         * Lists all eight names that get resolves, so enumeration and lookup agree for this
         * wrapper.
         */
        private final String[] fieldIds = new String[]{
            "getBuildingDataForBuilding", 
            "getUnits",
            "getUnit",
            "getBuildings",
            "getBaseResourceProduction",
            "getBaseStorageCapacity",
            "getCostsPerCoin",
            "getResearchesData"
        };

        /**
         * Same lookup pattern as the root: one prebuilt Callable per name, and an exception for
         * any other name.
         */
        @Override
        public Object get(String name, Scriptable start) {
            Callable callable = null;
            if (name.equals("getBuildingDataForBuilding")) {
                callable = getBuildingDataForBuilding;
            } else if(name.equals("getUnits")){
                callable = getUnits;
            } else if(name.equals("getUnit")){
                callable = getUnit;
            } else if(name.equals("getBuildings")){
                callable = getBuildings;
            } else if(name.equals("getBaseResourceProduction")){
                callable = getBaseResourceProduction;
            } else if(name.equals("getBaseStorageCapacity")){
                callable = getBaseStorageCapacity;
            } else if(name.equals("getCostsPerCoin")) {
                callable = getCostsPerCoin;
            } else if(name.equals("getResearchesData")) {
                callable = getResearchesData;
            } else {
                throw new UnsupportedOperationException("Field does not exist: "+name);
            }
            return callable;
        }


        @Override
        public void put(String name, Scriptable start, Object value) {
            throw new UnsupportedOperationException("Field does not exist: "+name);
        }

        @Override
        public Object[] getIds() {
            return fieldIds;
        }

        /**
         * Exposes a single forBuilding callable that returns the technologies tied to a building
         * type.
         */
        public class GameDataResearches extends Model{
            /**
             * Unlike the other building lookups, a call with no arguments returns null instead of
             * throwing.
             */
            private Callable forBuilding = new Callable() {
                @Override
                public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    if(args.length == 0) {
                        return null;
                    } else {
                        // Uses toString rather than a String cast, so any argument whose string
                        // form matches a Building constant name resolves. An unmatched name still
                        // throws IllegalArgumentException.
                        GameEntityTypes.Building building = GameEntityTypes.Building.valueOf(args[0].toString());
                        return State.get().getTechnologiesForBuilding(building);
                    }
                }
            };
            
            private String[] fieldIds = new String[]{
                "forBuilding",
            };

            @Override
            public Object get(String name, Scriptable start) {
                if(name.equals("forBuilding")) {
                    return forBuilding;
                }
                throw new UnsupportedOperationException("Field does not exist: "+name);
            }

            @Override
            public void put(String name, Scriptable start, Object value) {
                throw new UnsupportedOperationException("Field does not exist: "+name);
            }

            @Override
            public Object[] getIds() {
                return fieldIds;
            }
            
        }
    }
    
    /**
     * Read-only view of two world settings, fetched from State at each call.
     */
    public class WorldConfig extends Model {
        /**
         * Reads the speed field fresh on every call, so a change in State's world config shows up
         * on the next call without rebuilding this wrapper.
         */
        private Callable getSpeed = new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return State.get().getWorldConfigConfig().speed;
            }
        };
        private Callable getChurchBonus = new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return State.get().getWorldConfigConfig().church_bonus;
            }
        };
        
        private String[] fieldIds = new String[]{
            "getSpeed",
            "getChurchBonus"
        };
        
        @Override
        public Object get(String name, Scriptable start) {
            Callable callable = null;
            if (name.equals("getSpeed")){
                callable = getSpeed;
            } else if(name.equals("getChurchBonus")){
                callable = getChurchBonus;
            } else {
                throw new UnsupportedOperationException("Field does not exist: "+name);
            }
            
            return callable;
        }
        
        @Override
        public void put(String name, Scriptable start, Object value) {
            throw new UnsupportedOperationException("Field does not exist: "+name);
        }

        @Override
        public Object[] getIds() {
            return fieldIds;
        }
        
    }
    
    /**
     * Script view of the currently configured village. Every callable reads the outer
     * selectedVillage or selectedVillageUnitInfo at call time, so this one wrapper serves
     * whichever village configure last set.
     */
    public class Village extends Model {
        
        /**
         * Wraps the outer building queue model. Its callables read the outer
         * selectedVillageBuildingQueue on each call, so they follow configure.
         */
        public class BuildingQueue extends Model{
            /**
             * Returns the model's queue field directly, so a script that changes it changes the
             * model.
             */
            private Callable getQueue = new Callable() {
                @Override
                public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    return selectedVillageBuildingQueue.queue;
                }
            };
            
            private Callable getUnlockedSlots = new Callable() {
                @Override
                public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    return selectedVillageBuildingQueue.unlocked_slots;
                }
            };
            
            /**
             * Returns the constant 6 regardless of the queue model, unlike getUnlockedSlots, which
             * reads the model.
             */
            private Callable getMaxSlots = new Callable() {
                @Override
                public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    return 6;
                }
            };
            
            /**
             * Reachable through get although it is not in fieldIds. Calling it has no effect and
             * yields null.
             */
            private Callable removeJob = new Callable() {
                @Override
                public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    return null;
                }
            };
            
            /**
             * Omits removeJob, so enumeration shows three names while get resolves four.
             */
            private String[] fieldIds = new String[]{
                "getQueue",
                "getUnlockedSlots",
                "getMaxSlots",
            };

            @Override
            public Object get(String name, Scriptable start) {
                Callable callable = null;
                if (name.equals("getQueue")) {
                    callable = getQueue;
                } else if (name.equals("getUnlockedSlots")) {
                    callable = getUnlockedSlots;
                } else if (name.equals("getMaxSlots")) {
                    callable = getMaxSlots;
                } else if (name.equals("removeJob")) {
                    callable = removeJob;
                } else {
                    throw new UnsupportedOperationException("Field does not exist: " + name);
                }
                return callable;
            }

            @Override
            public void put(String name, Scriptable start, Object value) {
                throw new UnsupportedOperationException("Field does not exist: " + name);
            }

            @Override
            public Object[] getIds() {
                return fieldIds;
            }
        }
        
        /**
         * Building view of the selected village; getData returns the whole buildings model and
         * getDataForBuilding returns one building entry.
         */
        public class BuildingData extends Model {
            /**
             * Java-side counterpart of the getData callable, reading the same buildings field of
             * the current village.
             */
            public ModelVillageVillage.EnumModelBuilding getData(){
                return selectedVillage.buildings;
            }
            
            private Callable getData = new Callable() {
                @Override
                public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    return selectedVillage.buildings;
                }
            };
            
            /**
             * Takes one String naming a Building constant and delegates to the village model's
             * getBuilding. It throws like getBuildingDataForBuilding on a missing, non-String or
             * unknown argument.
             */
            private Callable getDataForBuilding = new Callable() {
                @Override
                public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    return selectedVillage.getBuilding(GameEntityTypes.Building.valueOf((String) args[0]));
                }
            };
            
            private final String[] fieldIds = new String[]{
                "getData",
                "getDataForBuilding",
            };
            
            @Override
            public Object get(String name, Scriptable start) {
                Callable callable = null;
                if (name.equals("getData")) {
                    callable = getData;
                } else if (name.equals("getDataForBuilding")) {
                    callable = getDataForBuilding;
                } else {
                    throw new UnsupportedOperationException("Field does not exist: " + name);
                }
                return callable;
            }

            @Override
            public void put(String name, Scriptable start, Object value) {
                throw new UnsupportedOperationException("Field does not exist: " + name);
            }

            @Override
            public Object[] getIds() {
                return fieldIds;
            }
        }
        
        /**
         * Both nested wrappers are created once per Village and reused, and they read village data
         * only when their callables run.
         */
        private BuildingData buildingData = new BuildingData();
        
        private Callable getBuildingData = new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return buildingData;
            }
        };
        
        private BuildingQueue buildingQueueWrapper = new BuildingQueue();
        
        private Callable getBuildingQueue =  new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return buildingQueueWrapper;
            }
        };
        
        /**
         * Reads the id of whichever village model configure last set.
         */
        private Callable getId = new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return selectedVillage.villageId;
            }
        };
        
        /**
         * The ResourceModel instance holds the temporary cost values, so those values persist
         * across calls and village switches for as long as this Village wrapper exists.
         */
        private ResourceModel resourceData = new ResourceModel();
        
        public ResourceModel getResources(){
            return resourceData;
        }
        
        private Callable getResources = new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return resourceData;
            }
        };
        
        /**
         * Returns the full queues object of the unit info model; getRecruitingQueue below returns
         * the jobs for one building.
         */
        private Callable getRecruitingQueues = new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return selectedVillageUnitInfo.queues;
            }
        };
        
        /**
         * Takes one argument naming a Building constant and returns that building's recruitment
         * jobs as an array.
         */
        private Callable getRecruitingQueue = new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                // Only the literal string "undefined" takes this early return, which yields an
                // empty array rather than attempting an enum lookup of that name.
                if("undefined".equals(args[0])) {
                    return new ModelRecruitmentJob[]{};
                }
                
                ModelRecruitmentJob[] jobs;
                // Any failure here, such as a non-String argument, an unknown building name or a
                // null unit info model, is rethrown wrapped in RuntimeException, so the script
                // sees one exception type.
                try{
                    jobs = selectedVillageUnitInfo.getQueue(GameEntityTypes.Building.valueOf((String) args[0]));
                } catch(Exception e) {
                    throw new RuntimeException(e);
                }
                return jobs;
            }
        };
        
        /**
         * Returns 0 when called with no arguments. Otherwise it converts the argument with
         * toString and reads that building's level from the current village, so an unknown name
         * throws IllegalArgumentException.
         */
        private Callable getBuildingLevel = new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                if(args.length == 0) {
                    return 0;
                } else {
                    return selectedVillage.getBuilding(GameEntityTypes.Building.valueOf(args[0].toString())).level;
                }
            }
        };
        
        private Callable getLoyalty = new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return selectedVillage.loyalty;
            }
        };
        
        /**
         * Exposes the available units as a plain property, units, rather than a callable, so
         * scripts read unitInfo.units without parentheses.
         */
        public class UnitInfo extends Model {
            private String[] fieldIds = new String[]{
                "units",
            };
            
            @Override
            public Object get(String name, Scriptable start) {
                Object result;
                
                // The value is read from the outer unit info model on each access, so it tracks
                // configure.
                if (name.equals("units")) {
                    result = selectedVillageUnitInfo.available_units;
                } else {
                    throw new UnsupportedOperationException("Field does not exist: " + name);
                }
                
                return result;
            }

            @Override
            public void put(String name, Scriptable start, Object value) {
                throw new UnsupportedOperationException("Field does not exist: " + name);
            }

            @Override
            public Object[] getIds() {
                return fieldIds;
            }
        }
        
        private UnitInfo unitInfo = new UnitInfo();
        
        private Callable getUnitInfo = new Callable(){
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return unitInfo;
            }
        };
        
        /**
         * Returns the village model's preceptory_order field as stored, without conversion.
         */
        private Callable getSelectedOrder = new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return selectedVillage.preceptory_order;
            }
        };
        
        /**
         * Combines live resource data from the selected village with two cost values that scripts
         * store and read back.
         */
        public class ResourceModel extends Model {
            private ResourceModelData data = new ResourceModelData();
            
            public ResourceModelData getData() {
                return data;
            }

            /**
             * Both slots start null and change only through their setters: the setTemporary
             * callables below, or the Java setter, which covers barracks only.
             */
            private Object temporaryBarracksCosts = null;
            private Object temporaryAcademyCosts = null;
            
            private Callable getData = new Callable() {
                @Override
                public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    return data;
                }
            };
            
            private Callable getTemporaryBarracksCosts = new Callable() {
                @Override
                public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    return temporaryBarracksCosts;
                }
            };
            
            private Callable getTemporaryAcademyCosts = new Callable() {
                @Override
                public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    return temporaryAcademyCosts;
                }
            };
            
            /**
             * Stores the first argument as given, with no type check, and returns null. A call
             * with no arguments throws ArrayIndexOutOfBoundsException.
             */
            private Callable setTemporaryBarracksCosts = new Callable() {
                @Override
                public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    temporaryBarracksCosts = args[0];
                    return null;
                }
            };
            
            private Callable setTemporaryAcademyCosts = new Callable() {
                @Override
                public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    temporaryAcademyCosts = args[0];
                    return null;
                }
            };
            
            private Callable getLastUpdate = new Callable() {
                @Override
                public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    return selectedVillage.res_last_update;
                }
            };
            
            /**
             * Prefers barracks costs over academy costs. For example, with barracks set to A and
             * academy to B it returns A; once barracks is set back to null it returns B; with both
             * null it returns null.
             */
            private Callable getTemporaryCosts = new Callable() {
                @Override
                public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    if (temporaryBarracksCosts != null) {
                        return temporaryBarracksCosts;
                    } else if (temporaryAcademyCosts != null) {
                        return temporaryAcademyCosts;
                    }
                    return null;
                }
            };
            
            /**
             * Lists all seven names that get resolves.
             */
            private final String[] fieldIds = new String[]{
                "getData",
                "getTemporaryBarracksCosts",
                "getTemporaryAcademyCosts",
                "setTemporaryBarracksCosts",
                "setTemporaryAcademyCosts",
                "getLastUpdate",
                "getTemporaryCosts"
            };

            @Override
            public Object get(String name, Scriptable start) {
                Callable callable = null;
                
                if (name.equals("getData")) {
                    callable = getData;
                } else if(name.equals("getTemporaryBarracksCosts")) {
                    callable = getTemporaryBarracksCosts;
                } else if(name.equals("getTemporaryAcademyCosts")) {
                    callable = getTemporaryAcademyCosts;
                } else if(name.equals("setTemporaryBarracksCosts")) {
                    callable = setTemporaryBarracksCosts;
                } else if(name.equals("setTemporaryAcademyCosts")) {
                    callable = setTemporaryAcademyCosts;
                } else if(name.equals("getLastUpdate")) {
                    callable = getLastUpdate;
                } else if(name.equals("getTemporaryCosts")) {
                    callable = getTemporaryCosts;
                } else {
                    throw new UnsupportedOperationException("Field does not exist: " + name);
                }
                return callable;
            }

            @Override
            public void put(String name, Scriptable start, Object value) {
                throw new UnsupportedOperationException("Field does not exist: " + name);
            }

            @Override
            public Object[] getIds() {
                return fieldIds;
            }
            
            /**
             * Lets Java code set the same barracks value that the script setter writes, so either
             * side's last write wins. No Java setter for the academy value is shown.
             */
            public void setTemporaryBarracksCosts(Object temporaryBarracksCosts) {
                this.temporaryBarracksCosts = temporaryBarracksCosts;
            }
            
            /**
             * Mixes two script-writable slots with three live values read from the selected
             * village on each access. All five are plain properties, not callables.
             */
            public class ResourceModelData extends Model {
                /**
                 * Holds whatever a script last assigned through put. Nothing here derives it from
                 * the village model.
                 */
                public Object lastUpdateClient;
                
                public Object villageId;
                
                private String[] fieldIds = new String[]{
                    "villageId",
                    "lastUpdateClient",
                    "resources",
                    "productionRates",
                    "maxStorage"
                };
                
                /**
                 * The villageId entry returns the stored slot, not selectedVillage.villageId, so
                 * it can differ from Village.getId until a script assigns it.
                 */
                @Override
                public Object get(String name, Scriptable start) {
                    Object value;
                    
                    if(name.equals("villageId")) {
                        value = this.villageId;
                    } else if(name.equals("lastUpdateClient")) {
                        value = this.lastUpdateClient;
                    } else if(name.equals("resources")) {
                        // resources, productionRates and maxStorage return the current village
                        // model's fields by reference, so they follow configure.
                        value = selectedVillage.resources;
                    } else if(name.equals("productionRates")) {
                        value = selectedVillage.production_rates;
                    } else if(name.equals("maxStorage")) {
                        value = selectedVillage.storage;
                    } else {
                        throw new UnsupportedOperationException("Field does not exist: "+name);
                    }
                    
                    return value;
                }

                /**
                 * Only villageId and lastUpdateClient accept assignment. Assigning resources,
                 * productionRates, maxStorage or any other name throws.
                 */
                @Override
                public void put(String name, Scriptable start, Object value) {
                    if(name.equals("villageId")) {
                        this.villageId = value;
                    } else if(name.equals("lastUpdateClient")) {
                        this.lastUpdateClient = value;
                    } else {
                        throw new UnsupportedOperationException("Field does not exist: " + name);
                    }
                }

                @Override
                public Object[] getIds() {
                    return fieldIds;
                }
            }
        }
        
        /**
         * Lists all ten names that Village.get resolves.
         */
        private final String[] fieldIds = new String[] {
            "getBuildingData",
            "getBuildingQueue",
            "getId",
            "getResources",
            "getRecruitingQueues",
            "getUnitInfo",
            "getSelectedOrder",
            "getRecruitingQueue",
            "getBuildingLevel",
            "getLoyalty"
        };
        
        /**
         * Maps each name to its prebuilt Callable; every other name throws
         * UnsupportedOperationException.
         */
        @Override
        public Object get(String name, Scriptable start) {
            Callable callable = null;
            if(name.equals("getBuildingData")){
                callable = getBuildingData;
            } else if(name.equals("getBuildingQueue")) {
                callable = getBuildingQueue;
            } else if(name.equals("getId")) {
                callable = getId;
            } else if(name.equals("getResources")){
                callable = getResources;
            } else if(name.equals("getRecruitingQueues")) {
                callable = getRecruitingQueues;
            } else if(name.equals("getUnitInfo")) {
                callable = getUnitInfo;
            } else if(name.equals("getSelectedOrder")) {
                callable = getSelectedOrder;
            } else if(name.equals("getRecruitingQueue")) {
                callable = getRecruitingQueue;
            } else if(name.equals("getBuildingLevel")) {
                callable = getBuildingLevel;
            } else if(name.equals("getLoyalty")) {
                callable = getLoyalty;
            } else {
                throw new UnsupportedOperationException("Field does not exist: "+name);
            }
            
            return callable;
        }

        @Override
        public void put(String name, Scriptable start, Object value) {
            throw new UnsupportedOperationException("Field does not exist: "+name);
        }

        @Override
        public Object[] getIds() {
            return fieldIds;
        }
    }
    
    /**
     * Character-level data for scripts. Most values come from State.get().getCharacterInfo() on
     * every call, while getSelectedVillage returns the outer shared Village wrapper.
     */
    public class Character extends Model {
        private CharacterNoblesInfo nobleInfo = new CharacterNoblesInfo();
        
        /**
         * Reads the chapel flag from State's character info each time, so it reflects State's
         * latest data.
         */
        private Callable hasChapel = new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return State.get().getCharacterInfo().hasChapel;
            }
        };
        
        /**
         * Returns the same Village instance as the root's getSelectedVillage, so both paths reach
         * one set of temporary costs.
         */
        private Callable getSelectedVillage = new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return village;
            }
        };
        
        public Village getSelectedVillage() {
            return village;
        }
        
        private Callable getGoldCoins = new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return State.get().getCharacterInfo().gold_coins;
            }
        };
        
        private Callable getVillages = new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return State.get().getCharacterInfo().villages;
            }
        };

        /**
         * Returns the nobles wrapper rather than a number. Scripts then read its nobles_total,
         * nobles_training or all property.
         */
        private Callable getTotalNobles = new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return nobleInfo;
            }
        };
        
        /**
         * Always returns a new empty array, whatever state the game is in.
         */
        private Callable getQuestLines = new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return new Object[]{};
            }
        };
        
        private String[] fieldIds = new String[] {
            "hasChapel",
            "getSelectedVillage",
            "getGoldCoins",
            "getVillages",
            "getTotalNobles",
            "getQuestLines"
        };
        
        /**
         * Noble counts exposed as plain properties, each read from State's academy info at access
         * time.
         */
        public class CharacterNoblesInfo extends Model {
            private String[] fieldIds = new String[] {
                "nobles_total",
                "nobles_training",
                "all"
            };
            @Override
            public Object get(String name, Scriptable start) {
                Object result = null;
                if(name.equals("nobles_total")) {
                    result = State.get().getAcademyInfo().nobles_total;
                } else if(name.equals("nobles_training")) {
                    result = State.get().getAcademyInfo().nobles_training;
                } else if(name.equals("all")) {
                    // Combines the two fields with Java's +, calling getAcademyInfo twice. With
                    // numeric counts of 2 total and 1 training, all gives 3.
                    result = State.get().getAcademyInfo().nobles_total + State.get().getAcademyInfo().nobles_training;
                } else {
                    throw new UnsupportedOperationException("Field does not exist: "+name);
                }
                return result;
            }

            @Override
            public void put(String name, Scriptable start, Object value) {
                throw new UnsupportedOperationException("Field does not exist: "+name);
            }

            @Override
            public Object[] getIds() {
                return fieldIds;
            }
            
        }
        
        @Override
        public Object get(String name, Scriptable start) {
            Callable callable = null;
            if(name.equals("hasChapel")) {
                callable = hasChapel;
            } else if(name.equals("getSelectedVillage")) {
                callable = getSelectedVillage;
            } else if(name.equals("getGoldCoins")) {
                callable = getGoldCoins;
            } else if(name.equals("getVillages")) {
                callable = getVillages;
            } else if(name.equals("getTotalNobles")) {
                callable = getTotalNobles;
            } else if(name.equals("getQuestLines")) {
                callable = getQuestLines;
            } else {
                throw new UnsupportedOperationException("Field does not exist: "+name);
            }
            return callable;
        }

        @Override
        public void put(String name, Scriptable start, Object value) {
            throw new UnsupportedOperationException("Field does not exist: "+name);
        }

        @Override
        public Object[] getIds() {
            return fieldIds;
        }
        
    }
    
    /**
     * Gives scripts two ways to reach the shared Character: the selectedCharacter property and the
     * getSelectedCharacter() call.
     */
    public class Player extends Model {
        private Callable getSelectedCharacter = new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return selectedCharacter;
            }
        };
        
        /**
         * Both names resolve to the same outer Character, one as a value and one through a
         * Callable.
         */
        private String[] fieldIds = new String[]{
            "selectedCharacter",
            "getSelectedCharacter",
        };
        
        public Character getSelectedCharacter() {
            return selectedCharacter;
        }
        
        /**
         * selectedCharacter returns the Character object directly, while getSelectedCharacter
         * returns a Callable that a script must invoke.
         */
        @Override
        public Object get(String name, Scriptable start) {
            Object result;
            if(name.equals("selectedCharacter")) {
                result = selectedCharacter;
            }
            else if(name.equals("getSelectedCharacter")) {
                result = getSelectedCharacter;
            } else {
                throw new UnsupportedOperationException("Field does not exist: "+name);
            }
            return result;
        }

        @Override
        public void put(String name, Scriptable start, Object value) {
            throw new UnsupportedOperationException("Field does not exist: "+name);
        }

        @Override
        public Object[] getIds() {
            return fieldIds;
        }
        
    }
    
    /**
     * Filters premium officer abilities by type for the officers a caller marks as active.
     */
    public class OfficersModel extends Model {
        
        /**
         * Expects a type string and a Scriptable mapping officer names to booleans. It returns an
         * array of the active officers' abilities whose type equals the given string.
         */
        private Callable getDataForType = new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                final String type = (String) args[0];
                // The second argument is cast to Scriptable, so a plain Java map or a missing
                // argument throws before any lookup happens.
                Scriptable officers = (Scriptable) args[1];
                
                final List<ModelOfficerAbility> allAbilities = new ArrayList<ModelOfficerAbility>(); 
                
                
                // Each id must be a String naming a GameEntityTypes.PremiumOfficer constant. A
                // numeric id makes the cast throw, and an unknown name makes valueOf throw.
                for(Object officerId : officers.getIds()) {
                    // Abilities are collected in id enumeration order and then in each officer's
                    // ability order. For example, with a set to true and b set to false, only a's
                    // abilities whose type matches are kept.
                    String premiumOfficer = (String) officerId;
                    // If character has officer
                    if((Boolean)officers.get(premiumOfficer, officers)) {
                        GameEntityTypes.PremiumOfficer officerType = GameEntityTypes.PremiumOfficer.valueOf(premiumOfficer);
                        
                        // get each ability of the officer
                        for(final ModelOfficerAbility ability : State.get().getGameDataOfficers().getPremiumofficer(officerType).abilities) {
                            // and if the type matches, add it to the List;
                            if(ability.type.equals(type)){
                                allAbilities.add(ability);
                            }
                        }
                    }
                }

                // Converts to a typed array of exactly the matched size. No matches yields an
                // empty array, not null.
                return allAbilities.toArray(new ModelOfficerAbility[allAbilities.size()]);
            }
        };
        
        private String[] fieldIds = new String[] {
            "getDataForType",
        };
        
        @Override
        public Object get(String name, Scriptable start) {
            if(name.equals("getDataForType")) {
                return getDataForType;
            }
            throw new UnsupportedOperationException("Field does not exist: "+name);
        }

        @Override
        public void put(String name, Scriptable start, Object value) {
            throw new UnsupportedOperationException("Field does not exist: "+name);
        }

        @Override
        public Object[] getIds() {
            return fieldIds;
        }
        
    }
    
    /**
     * Exposes one callable for quest line models, which always returns an empty array.
     */
    public class QuestLineListModel extends Model {
        /**
         * A new empty ModelQuestLine array is created on each call, so callers never share a
         * result.
         */
        private Callable getQuestLineModels = new Callable() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return new ModelQuestLine[] {};
            }
        };
        
        private String[] fieldIds = new String[] {
            "getQuestLineModels"
        };
        
        @Override
        public Object get(String name, Scriptable start) {
            if (name.equals("getQuestLineModels")) {
                return getQuestLineModels;
            }
            throw new UnsupportedOperationException("Field does not exist: " + name);
        }

        @Override
        public void put(String name, Scriptable start, Object value) {
            throw new UnsupportedOperationException("Field does not exist: "+name);
        }

        @Override
        public Object[] getIds() {
            return fieldIds;
        }
        
    }
}
