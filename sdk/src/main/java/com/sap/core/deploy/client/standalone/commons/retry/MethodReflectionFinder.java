package com.sap.core.deploy.client.standalone.commons.retry;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class represent method reflection logic with the aim of figuring out required Java method.
 * Currently this if contains mainly filters which will work with methods and their parameters ultimately finding the
 * desired method one.
 * This class does not work with methods which has generic declared types!
 * 
 */
public class MethodReflectionFinder {

    public static final String METHOD_NOT_FOUND_MSG_PLACEHOLDER = "Method [%s] not found! Check method signiture. ";
    public static final String METHOD_AMBIGUOUS_CALL_PLACEHOLDER = "Method [%s] not found! "
            + "Check method signiture. " + "Ambiguous arguments provided!";

    /**
     * Finds the required method based on the parameters provided as arguments (to which the found methods are
     * invoked in the end).
     * 
     * @param classInstance
     *            to apply analysis on.
     * @param methodName
     *            name of wanted method.
     * @param params
     *            parameters (arguments) for the desired method (also incl. for non-generic dispatching).
     * @return the found method.
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     */
    public static Method getWantedMethod(
            Object classInstance,
            String methodName,
            Object... params) throws IllegalAccessException, NoSuchMethodException {

        // Candidates are narrowed in this order: name, parameter count, assignability of each
        // argument, then closeness in the class hierarchy. Only methods declared directly on the
        // runtime class of classInstance are considered, not inherited ones.
        List<Method> filteredMethods = filterByMethodName(classInstance, methodName);

        filteredMethods = filterByMethodArgumentsCount(filteredMethods, params.length);

        filteredMethods = filterByMethodArgumentsClasses(filteredMethods, params);

        // An empty list is rejected here, before the hierarchy filter reads the first
        // per-parameter set.
        if (filteredMethods.isEmpty()) {
            // method not found! There are no such methods for applying the desired parameters
            throw new NoSuchMethodException(String.format(METHOD_NOT_FOUND_MSG_PLACEHOLDER, methodName));
        }

        filteredMethods = filterByMethodArgumentClassesHierarchy(filteredMethods, params);

        // A size other than one means several methods tie on every argument, or no single method
        // is closest for all arguments at once.
        if (filteredMethods.size() != 1) {
            throw new NoSuchMethodException(String.format(METHOD_AMBIGUOUS_CALL_PLACEHOLDER, methodName));
        }

        return filteredMethods.get(0);
    }

    /**
     * Filters the matching methods by the closeness of their declared parameter classes to the classes of the
     * provided parameters. For every parameter the methods whose declared type has the smallest hierarchy distance
     * to the parameter's class are collected (a null parameter accepts every method); the result is the intersection
     * of these per-parameter sets.
     * 
     * @param methodsToFilter
     *            that are currently matched by count and names of methods.
     * @param params
     *            provided as filter.
     * @return the methods that fit best for all parameters (the list itself if it holds only one method).
     * @throws IllegalAccessException
     */
    protected static List<Method> filterByMethodArgumentClassesHierarchy(
            List<Method> methodsToFilter,
            Object[] params) throws IllegalAccessException {
        // A single remaining candidate needs no distance comparison.
        if (methodsToFilter.size() == 1) {
            return methodsToFilter;
        }

        Class<?>[] desiredParametersTypes = obtainInitializedParametersClasses(params);
        List<HashSet<Method>> bestMatchingMethodsForParam = new ArrayList<HashSet<Method>>(params.length);
        // iterate over args and find best matching methods.
        for (int i = 0; i < params.length; i++) {
            // find the most suitable method
            Set<Method> methodsWithMinDelta = new HashSet<Method>();
            // For each argument position, only the methods whose declared type is nearest to the
            // argument's class are kept. Ties are all kept.
            int minDelta = Integer.MAX_VALUE;

            for (Method method : methodsToFilter) {
                Class<?>[] declaredParameterTypes = method.getParameterTypes();
                if (desiredParametersTypes[i] != null) {
                    // The assignability filter has already run, so the declared type here is the
                    // argument's class or one of its supertypes.
                    int delta = findDelta(desiredParametersTypes[i], declaredParameterTypes[i]);
                    if (delta < minDelta) {
                        minDelta = delta;
                        methodsWithMinDelta.clear();
                        methodsWithMinDelta.add(method);
                    } else if (delta == minDelta) {
                        methodsWithMinDelta.add(method);
                    }
                } else {
                    // definitely arg with null can be put into every method. in this case just add whole set to best
                    // methods
                    methodsWithMinDelta.add(method);
                }
            }

            // This cast holds because methodsWithMinDelta is always created as a HashSet.
            bestMatchingMethodsForParam.add((HashSet<Method>) methodsWithMinDelta);
        }

        Set<Method> intersection = findIntersection(bestMatchingMethodsForParam);

        return new ArrayList<Method>(intersection);
    }

    private static Set<Method> findIntersection(List<HashSet<Method>> bestMatchingMethodsForParam) {
        // The first per-parameter set is narrowed in place and returned, and the loop stops early
        // once it is empty.
        Set<Method> intersection = bestMatchingMethodsForParam.get(0);
        if (bestMatchingMethodsForParam.size() > 1) {
            for (int i = 1; i < bestMatchingMethodsForParam.size(); i++) {
                if (intersection.size() == 0) {
                    break;
                }

                intersection.retainAll(bestMatchingMethodsForParam.get(i));
            }
        }
        return intersection;
    }

    /**
     * Method finds a distance between two class types (classes can be on one hierarchy path or not at all) .
     * The distance is calculated as the number of hops from the first class to second one in the hierarchy of classes.
     * 
     * @param class1
     * @param class2
     * @return a distance between two class types in the classes hierarchy.
     */
    protected static int findDelta(Class<?> class1, Class<?> class2) {
        int delta = 0;

        if (class1.equals(class2)) {
            return 0;
        }

        Class<?> parentClass = class1;
        Class<?> childClass = class2;

        // The two arguments may come in either order. The subtype is always walked upward through
        // superclass links only. For example, ArrayList against AbstractList gives 1, and
        // ArrayList against Object gives 3 (AbstractList, AbstractCollection, Object).
        if (class2.isAssignableFrom(class1)) {
            parentClass = class2;
            childClass = class1;
        }

        while (!childClass.equals(parentClass)) {
            Class<?> superClass = childClass.getSuperclass();
            if (superClass == null || !parentClass.isAssignableFrom(superClass)) {
                // parentClass is an interface implemented directly at this level
                delta++;
                break;
            }
            childClass = superClass;
            delta++;
        }

        return delta;
    }

    /**
     * Filters list of java methods by types of their arguments as compared to these given in the params array. Methods
     * whose declared parameter types can accept the classes of the params are preserved in the list.
     * 
     * @param methodsToFilter
     *            list of possible methods to be filtered up to their parameter type.
     * @param params
     *            to be taken as reference arguments on the final call of the method to be filtered
     * @return a list of methods that can accept the given params.
     * @throws IllegalAccessException
     */
    private static List<Method> filterByMethodArgumentsClasses(List<Method> methodsToFilter, Object[] params)
            throws IllegalAccessException {
        if (methodsToFilter.isEmpty()) {
            return methodsToFilter;
        }

        List<Method> result = new ArrayList<Method>();
        Class<?>[] desiredParametersTypes = obtainInitializedParametersClasses(params);

        for (int i = 0; i < methodsToFilter.size(); i++) {
            Class<?>[] parameterTypes = methodsToFilter.get(i).getParameterTypes();

            if (areParametersClassesEqualOrInHierarchy(desiredParametersTypes, parameterTypes)) {
                result.add(methodsToFilter.get(i));
            }
        }

        return result;
    }

    /**
     * Helper method. It tests if first parameter actual types are equal to (or can form a hierarchy with) second
     * parameter types array of a java method. The second parameter can contain non-homogenous classes and generic
     * classes.
     * 
     * @param desiredParametersTypes
     * @param parameterTypes
     * @return true if the parameters of the candidate method (i.e. second argument) can accept classes of the
     *         parameters to be applied to it.
     */
    private static boolean areParametersClassesEqualOrInHierarchy(Class<?>[] desiredParametersTypes,
            Class<?>[] parameterTypes) {
        for (int i = 0; i < desiredParametersTypes.length; i++) {
            // A null argument is taken as fitting any declared type at that position.
            if (desiredParametersTypes[i] != null
                    && !parameterTypes[i].isAssignableFrom(desiredParametersTypes[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Filters java methods by parameters count.
     * 
     * @param methodsToFilter
     *            methods that are preliminary matched by name.
     * @param desiredLenght
     *            of methods parameters.
     * @return a list of matched methods against desired length.
     */
    private static List<Method> filterByMethodArgumentsCount(List<Method> methodsToFilter, int desiredLenght) {
        if (methodsToFilter.isEmpty()) {
            return methodsToFilter;
        }

        List<Method> result = new ArrayList<Method>();

        for (int i = 0; i < methodsToFilter.size(); i++) {
            if (getMethodParametersCount(methodsToFilter.get(i)) == desiredLenght) {
                result.add(methodsToFilter.get(i));
            }
        }

        return result;
    }

    /**
     * @param method
     * @return number of declared parameters of the method.
     */
    private static int getMethodParametersCount(Method method) {
        return method.getParameterTypes().length;
    }

    /**
     * Filters the declared java methods of the instance's class by name.
     * 
     * @param classInstance
     *            form which class should methods be taken as candidates.
     * @param methodName
     *            name to be matched.
     * @return a list of matched mehods against the required name.
     */
    private static List<Method> filterByMethodName(Object classInstance, String methodName) {
        // getDeclaredMethods includes non-public methods of the class itself, and returns them in
        // no particular order.
        Method[] classMethods = classInstance.getClass().getDeclaredMethods();

        List<Method> result = new ArrayList<Method>();

        for (Method method : classMethods) {
            if (methodName.equals(method.getName())) {
                result.add(method);
            }
        }

        return result;
    }

    /**
     * Obtains runtime classes (or correspondding types for primitive types) of the provided parameters.
     * So providing int 1 as parameter will give Integer.TYPE as output.
     * 
     * @param params
     *            to be found obtain classes.
     * @return runtime classes of the parameters (array is of the same length).
     * @throws IllegalAccessException
     */
    private static Class<?>[] obtainInitializedParametersClasses(Object... params) throws IllegalAccessException {
        Class<?>[] paramsClasses = new Class<?>[params.length];

        for (int i = 0; i < params.length; i++) {
            paramsClasses[i] = getClassOrTypeForObject(params[i]);
        }

        return paramsClasses;
    }

    /**
     * @param obj
     * @return specific class for its container (Integer.class) or its correspondding type (Integer.TYPE) if Wrapper
     *         Java class for primitive type is provided as argument.
     * @throws IllegalAccessException
     */
    private static Class<?> getClassOrTypeForObject(Object obj) throws IllegalAccessException {
        if (obj == null) {
            return null;
        }

        Class<?> clazz = obj.getClass();

        try {
            // Wrapper classes expose the matching primitive class in a public static TYPE field.
            // For example, an Integer argument becomes int.class, so only methods declaring int
            // accept it, not those declaring Integer or Object. Any other class with a public TYPE
            // field has that field's value used as well.
            Field field = clazz.getField("TYPE");

            clazz = (Class<?>) field.get(null);

        } catch (NoSuchFieldException e) {
            // do nothing here as this means that the class is not a primitive wrapper class
        }

        return clazz;
    }
}
