/*
 * Resolves a method declared on an object's runtime class from a name and runtime arguments by
 * narrowing the candidates in order: same name, same parameter count, declared types that accept
 * each argument's class, and then, if several remain, the declarations nearest each argument's
 * class in the hierarchy. A null argument fits any parameter, and wrapper arguments are compared
 * as their primitive types. All members are static and keep no state, and the search must end with
 * exactly one method or a NoSuchMethodException is thrown.
 */
package com.sap.core.deploy.commons.retry;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MethodReflectionFinder {

   /**
    * Format string whose %s receives the method name; used when no candidate accepts the
    * arguments.
    */
   public static final String METHOD_NOT_FOUND_MSG_PLACEHOLDER = 
      "Method [%s] not found! Check method signiture. ";
   
   /**
    * Used when candidates fit the arguments but ranking leaves zero or several of them.
    */
   public static final String METHOD_AMBIGUOUS_CALL_PLACEHOLDER = 
      "Method [%s] not found! Check method signiture. Ambiguous arguments provided!";
   
   /**
    * Return the method with name and arguments specified.
    * 
    * @param classInstance
    * @param methodName
    * @param params
    * @return
    * 			Expected method
    * @throws IllegalAccessException 
    * @throws NoSuchMethodException 
    * 			When no method or more than one matching method is found.
    */
   public static Method getWantedMethod(Object classInstance, String methodName, Object... params) throws IllegalAccessException, NoSuchMethodException
   {
      // get all methods(with any modifiers) for class object
      // filter by method name
      List<Method> filteredMethods = filterByMethodName(classInstance, methodName);
      
      // filter by argumentslength
      filteredMethods = filterByMethodArgumentsCount(filteredMethods, params.length);
      
      // filter by arguments classes
      filteredMethods = filterByMethodArgumentsClasses(filteredMethods, params);
      
      // Empty means no declared method with this name and count accepts the arguments, so this
      // reports not-found rather than ambiguity.
      if (filteredMethods.isEmpty())
      {
         throw new NoSuchMethodException(String.format(METHOD_NOT_FOUND_MSG_PLACEHOLDER, methodName));
      }
      
      // Ranking runs only on a non-empty list; a single candidate passes through unchanged.
      filteredMethods = filterByMethodArgumentClassesHierarchy(filteredMethods, params);
      
      // check if the best candidate is only one
      if (filteredMethods.size() != 1)
      {
         throw new NoSuchMethodException(
            String.format(METHOD_AMBIGUOUS_CALL_PLACEHOLDER, methodName));
      }
      
      return filteredMethods.get(0);
   }
   
   /**
    * For each argument position, collects the candidates whose declared type is fewest hierarchy
    * steps from the argument's class, then keeps the methods nearest at every position. With
    * arguments ("a", "b") and candidates m(String, Object) and m(Object, String), position 0 keeps
    * the first and position 1 the second, so the intersection is empty and the caller reports
    * ambiguity.
    */
   protected static List<Method> filterByMethodArgumentClassesHierarchy(List<Method> methodsToFilter, Object[] params) throws IllegalAccessException
   {
      if (methodsToFilter.size() == 1)
      {
         return methodsToFilter; 
      }
      
      Class<?>[] desiredParametersTypes = obtainInitializedParametersClasses(params);
      List<HashSet<Method>> bestMatchingMethodsForParam = new ArrayList<HashSet<Method>>(params.length);
      
      // for each method param
      for (int i = 0; i < params.length; i++)
      {
         int minDelta =  Integer.MAX_VALUE;
         // for each candidate method
         Set<Method> methodsWithMinDelta = new HashSet<Method>();
         // find minimal delta
         for (Method method : methodsToFilter)
         {
            Class<?>[] declaredParameterTypes = method.getParameterTypes();
            // A null argument has no class, so every candidate counts as nearest at this position.
            if (desiredParametersTypes[i] != null)
            {
               int delta = findDelta(desiredParametersTypes[i], declaredParameterTypes[i]);
               
               if (delta < minDelta)
               {
                  minDelta = delta;
                  methodsWithMinDelta.clear();
                  methodsWithMinDelta.add(method);
               } 
               else if (delta == minDelta)
               {
                  methodsWithMinDelta.add(method);
               }
            }
            else
            {
               methodsWithMinDelta.add(method);
            }
         }
         
         bestMatchingMethodsForParam.add((HashSet<Method>)methodsWithMinDelta);
      }
      
      Set<Method> intersection = findIntersection(bestMatchingMethodsForParam);
      
      return new ArrayList<Method>(intersection);
   }

   /**
    * Find intersection between all Method sets for each parameter. 
    * Intersection could be one best matching method for the provided arguments.
    * 
    * @param bestMatchingMethodsForParam
    * @return
    */
   private static Set<Method> findIntersection(List<HashSet<Method>> bestMatchingMethodsForParam)
   {
      // The first set is narrowed in place by retainAll, so it ends up holding the result; once it
      // is empty the loop stops early.
      Set<Method> intersection = bestMatchingMethodsForParam.get(0);
      if (bestMatchingMethodsForParam.size() > 1)
      {
         for (int i = 1; i < bestMatchingMethodsForParam.size(); i++)
         {
            if (intersection.size() == 0)
            {
               return intersection;
            }
            intersection.retainAll(bestMatchingMethodsForParam.get(i));
         }
         
         return intersection;
      }
      else
      {
         return intersection;
      }
   }

   /**
    * Counts superclass steps from the narrower class up to the wider one, whichever order they are
    * passed in; callers pass a pair where one is assignable from the other. String against Object
    * takes one step; String against CharSequence also stops at one, because the first superclass,
    * Object, no longer implements CharSequence, so those two candidates tie.
    */
   protected static int findDelta(Class<?> class1, Class<?> class2)
   {
      int delta = 0;
      if (class1.equals(class2))
      {
         return 0;
      }
      
      Class<?> parentClass = class1;
      Class<?> childClass = class2;
      if (class2.isAssignableFrom(class1))
      {
         parentClass = class2;
         childClass = class1;
      }
      
      while(!childClass.equals(parentClass))
      {
         Class<?> superClass = childClass.getSuperclass();
         delta++;
         if (superClass == null || !parentClass.isAssignableFrom(superClass))
         {
            // parentClass is an interface: count one step past the highest implementing class
            break;
         }
         childClass = superClass;
      }

      return delta;
   }
   
   private static List<Method> filterByMethodArgumentsClasses(List<Method> methodsToFilter, Object[] params) throws IllegalAccessException
   {
      if (methodsToFilter.isEmpty())
      {
         return methodsToFilter;
      }
      
      List<Method> result = new ArrayList<Method>();
      
      Class<?>[] desiredParametersTypes = obtainInitializedParametersClasses(params);
      
      // select methods whose parameter classes accept the classes of desiredParametersTypes
      for (int i = 0; i < methodsToFilter.size(); i++)
      {
         Class<?>[] parameterTypes = methodsToFilter.get(i).getParameterTypes();
         if (areParametersClassesEqualOrInHierarchy(desiredParametersTypes, parameterTypes))
         {
            result.add(methodsToFilter.get(i));
         }
      }
      
      return result;
   }
   
   /**
    * A declared type accepts an argument when it is the argument's class or a supertype or
    * interface of it; null arguments are skipped, so they pass for any parameter type.
    */
   private static boolean areParametersClassesEqualOrInHierarchy(Class<?>[] desiredParametersTypes, Class<?>[] parameterTypes)
   {
      for (int i = 0; i < desiredParametersTypes.length; i++)
      {
         if (desiredParametersTypes[i] == null)
         {
            // it is always the best match
            continue;
         }
         
         if (!parameterTypes[i].isAssignableFrom(desiredParametersTypes[i]))
         {
            return false;
         }
      }
      
      return true;
   }
   
   /**
    * A varargs method counts its trailing array as one parameter, so it matches only that exact
    * number of arguments.
    */
   private static List<Method> filterByMethodArgumentsCount(List<Method> methodsToFilter,
      int desiredLenght)
   {
      if (methodsToFilter.isEmpty())
      {
         return methodsToFilter;
      }
      
      List<Method> result = new ArrayList<Method>();
      for (int i = 0; i < methodsToFilter.size(); i++)
      {
         if (getMethodParametersCount(methodsToFilter.get(i)) == desiredLenght)
         {
            result.add(methodsToFilter.get(i));
         }
      }
      
      return result;
   }
   
   private static int getMethodParametersCount(Method method)
   {
      return method.getParameterTypes().length;
   }
   
   private static List<Method> filterByMethodName(Object classInstance, String methodName)
   {
      // getDeclaredMethods returns methods of any access declared by the runtime class itself, not
      // inherited ones, so a method defined only in a superclass is never found.
      Method[] classMethods = classInstance.getClass().getDeclaredMethods();
      List<Method> result = new ArrayList<Method>();
      for (Method method : classMethods)
      {
         if (methodName.equals(method.getName()))
         {
            result.add(method);
         }
      }
      return result;
   }
   
   private static Class<?>[] obtainInitializedParametersClasses(Object... params) throws IllegalAccessException
   {
      Class<?>[] paramsClasses = new Class<?>[params.length];
      for (int i = 0; i < params.length; i++)
      {
         paramsClasses[i] = getClassOrTypeForObject(params[i]);
      }
      return paramsClasses;
   }
   
   /**
    * Returns the primitive type for wrapper objects, otherwise the object's class.
    * 
    * @param obj
    * @return the class or primitive type of the object, or null for a null object
    * @throws IllegalAccessException 
    */
   private static Class<?> getClassOrTypeForObject(Object obj) throws IllegalAccessException
   {
      // Null stays null so later steps treat that position as matching anything.
      if (obj == null)
      {
         return null;
      }

      Class<?> clazz = obj.getClass();
      try
      {
         // Wrapper classes expose a public static TYPE field holding their primitive class, e.g.
         // Integer yields int, so an Integer argument then fits an int parameter but not one
         // declared as Integer or Object; classes without such a field raise NoSuchFieldException
         // and keep their own class.
         clazz = (Class<?>) clazz.getField("TYPE").get(null);
      }
      catch (NoSuchFieldException e)
      {
      }
      return clazz;
   }
   
}
