/*
 * Expression trees are built from Node subclasses and evaluated against a JSONObject of named
 * values and an IAttributes source. Each node holds child Nodes, literal operands or names. eval
 * reaches its children through evaluateObject, which recurses into Nodes and returns any other
 * value as it is, so literals and subexpressions mix freely. Operator nodes share the static
 * helpers isTrue, isEqual, compareTo and objectToString for truthiness, equality, ordering and
 * string conversion, and report bad operands as PropertyException carrying the node's string and
 * index. dump logs a tree through dumpInternal, two spaces deeper per level.
 */
package com.amazon.gloria.binding;

import android.util.Log;

import com.amazon.gloria.property.PropertyException;
import com.amazon.gloria.util.GLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must implement eval and dumpInternal. Node fields are final, so a node's operands are
 * fixed once it is constructed; ListNode is the exception, since its list grows through add.
 */
public abstract class Node {

    private static final String TAG = GLog.applyPrefix(Node.class.getSimpleName());

    /**
     * Passed together with string to every PropertyException raised in this class.
     */
    public final int index;

    public final String string;

    public Node(final String string, final int index) {
        super();
        this.string = string;
        this.index = index;
    }

    /**
     * mapping supplies SymbolNode lookups, and attributes supplies AttributeNode lookups and
     * FunctionNode calls. Operator implementations throw PropertyException for operand types they
     * do not accept, and org.json accessors such as get may raise JSONException.
     */
    public abstract Object eval(final JSONObject mapping, final IAttributes attributes)
            throws JSONException;

    /**
     * Every operand passes through here. A Node child is evaluated recursively, while any other
     * value, null included, comes back unchanged. This is what lets a BinaryNode hold a constant
     * on one side and a subtree on the other.
     */
    public static Object evaluateObject(final JSONObject mapping, final IAttributes attributes,
            final Object object) throws JSONException {

        // null object evals to null and other primitives self evaluate
        if ((object != null) && (object instanceof Node)) {
            return ((Node) object).eval(mapping, attributes);
        }
        return object;
    }

    /**
     * Truthiness rule used by ConditionalNode, the logical nodes, NotNode and BooleanNode. null,
     * false, the empty string, numeric zero (0.0 and -0.0 alike) and a Dimension whose value is 0
     * are false. NaN is true because NaN != 0. Any other object, such as a map or an array, is
     * true even when empty.
     */
    public static boolean isTrue(final Object object) {
        if (object == null) {
            return false;
        }

        if (object instanceof Boolean) {
            return ((Boolean) object).booleanValue();
        }

        // non-empty strings are true
        if (object instanceof String) {
            return (((String) object).length() > 0);
        }

        if (object instanceof Number) {
            return (((Number) object).doubleValue() != 0);
        }

        if (object instanceof Dimension) {
            return (((Dimension) object).value != 0.0f);
        }

        // anything else is true (a non null map)
        return true;
    }

    /**
     * Equality used by EqualNode and NotEqualNode. Two nulls are equal, and null against anything
     * else is not. Numbers compare by doubleValue, so Integer 1 equals Double 1.0. All other pairs
     * fall back to equals, so the String "1" never equals the number 1.
     */
    public static boolean isEqual(final Object left, final Object right) {
        if ((left != null) && (right != null)) {

            // allow comparison of numbers with different types
            if ((left instanceof Number) && (right instanceof Number)) {
                return (((Number) left).doubleValue() == ((Number) right).doubleValue());
            }

            // allow comparison of dimensions with other dimensions
            if ((left instanceof Dimension) && (right instanceof Dimension)) {
                // unit is compared with ==, so two Dimensions match only if their value is equal
                // and their unit is the identical reference.
                return ((((Dimension) left).value == ((Dimension) right).value) &&
                        (((Dimension) left).unit == ((Dimension) right).unit));
            }

            return left.equals(right);
        } else {
            return (left == right);
        }
    }

    /**
     * Ordering for the four relational nodes, returning a negative, zero or positive sign. Strings
     * compare lexicographically, so "10" sorts before "9". Numbers use Double.compare, so NaN
     * sorts above every number and -0.0 sorts below 0.0.
     */
    public static int compareTo(final Object left, final Object right) {
        if ((left != null) && (right != null)) {
            if ((left instanceof String) && (right instanceof String)) {
                return ((String) left).compareTo((String) right);
            }
            if ((left instanceof Number) && (right instanceof Number)) {
                return Double.compare(((Number) left).doubleValue(), ((Number) right).doubleValue());
            }
            if ((left instanceof Dimension) && (right instanceof Dimension)) {
                // Dimensions with mismatched units fall through to the return below, which makes
                // left count as greater.
                if (((Dimension) left).unit == ((Dimension) right).unit) {
                    return Float.compare(((Dimension) left).value, ((Dimension) right).value);
                }
            }

            // incomparable values are treated as left being greater
            return 1;
        }

        // A null on either side also yields 1. Traced through the callers, null < 5 and null <= 5
        // are false while null > 5 and null >= 5 are true, and 5 against null gives the same four
        // answers.
        return 1;
    }

    /**
     * Logs the tree rooted at object at verbose level, starting with no indent.
     */
    public static void dump(final Object object) {
        Node.dump(object, 0);
    }

    /**
     * Logs object's text after indent spaces, then asks a Node to log its children two spaces
     * deeper. Each dumpInternal passes that deeper indent straight back here, so a root logs at 0,
     * its children at 2 and its grandchildren at 4. Non-Node operands are leaves.
     */
    protected static void dump(final Object object, final int indent) {
        final StringBuffer indenter = new StringBuffer();
        for (int i = 0; i < indent; i++) {
            indenter.append(' ');
        }
        // null is logged as the word null here, unlike objectToString, which turns it into an
        // empty string.
        Log.v(TAG, indenter.append((object != null) ? object.toString() : "null").toString());

        if ((object != null) && (object instanceof Node)) {
            ((Node) object).dumpInternal(indent + 2);
        }
    }

    /**
     * String form used by AddNode concatenation. null becomes the empty string, so null + "x"
     * gives "x". Whole numbers print without a fraction: 3.0 gives "3", while 2.5 gives "2.5".
     */
    public static String objectToString(final Object object) {
        if (object == null) {
            return "";
        }

        // special case conversion from double to long when there is no fractional part
        if (object instanceof Number) {
            final double number = ((Number) object).doubleValue();
            // The cast truncates toward zero and clamps out-of-range values, so the equality check
            // both detects a fraction and rejects magnitudes beyond long. For example, 1e20 casts
            // to Long.MAX_VALUE, fails the check and prints as 1.0E20. NaN casts to 0, also fails,
            // and prints as NaN.
            final long numberToLong = (long) number;
            return (number == numberToLong) ? Long.toString(numberToLong) : String.valueOf(number);
        }

        return object.toString();
    }

    /**
     * Logs this node's operands through dump at the given indent, which the caller has already
     * increased.
     */
    public abstract void dumpInternal(int indent);

    /**
     * Type name for error messages: "Null" for null, otherwise getClass().toString(), which reads
     * like "class java.lang.Double".
     */
    private static String objectType(final Object object) {
        return (object == null) ? "Null" : object.getClass().toString();
    }

    /**
     * Base for one-operand nodes. T is String where left is a name and Object where left may be a
     * Node or a literal.
     */
    public static abstract class UnaryNode<T> extends Node {

        public final T left;

        public UnaryNode(final String string, final int index, final T left) {
            super(string, index);
            this.left = left;
        }

        @Override
        public void dumpInternal(final int indent) {
            dump(left, indent);
        }
    }

    /**
     * Base for two-operand nodes. Each subclass decides whether both sides are evaluated, and in
     * what order.
     */
    public static abstract class BinaryNode<T1, T2> extends Node {

        public final T1 left;
        public final T2 right;

        public BinaryNode(final String string, final int index, final T1 left, final T2 right) {
            super(string, index);
            this.left = left;
            this.right = right;
        }

        @Override
        public void dumpInternal(final int indent) {
            dump(left, indent);
            dump(right, indent);
        }
    }

    /**
     * Base for three-operand nodes such as ConditionalNode.
     */
    public static abstract class TernaryNode<T1, T2, T3> extends Node {

        public final T1 left;
        public final T2 middle;
        public final T3 right;

        public TernaryNode(final String string, final int index, final T1 left,
                final T2 middle, final T3 right) {
            super(string, index);
            this.left = left;
            this.middle = middle;
            this.right = right;
        }

        @Override
        public void dumpInternal(final int indent) {
            dump(left, indent);
            dump(middle, indent);
            dump(right, indent);
        }
    }

    /**
     * Ordered, growable list of operands, used by FunctionNode for call arguments. add returns
     * this, allowing chained adds.
     */
    public static class ListNode extends Node {

        /**
         * Entries may mix Nodes and literals, and each is resolved by evaluateObject at eval time.
         */
        public final List<Object> values = new ArrayList<Object>();

        public ListNode(final String string, final int index) {
            super(string, index);
        }

        public ListNode add(final Object object) {
            values.add(object);
            return this;
        }

        /**
         * Evaluates each entry in list order into a fresh array of the same size, so an empty list
         * gives an empty array. The covariant Object[] return lets FunctionNode use the result
         * without a cast.
         */
        @Override
        public Object[] eval(final JSONObject mapping, final IAttributes attributes)
                throws JSONException {
            final Object[] results = new Object[values.size()];
            for (int i = 0; i < results.length; i++) {
                final Object result = evaluateObject(mapping, attributes, values.get(i));
                results[i] = result;
            }
            return results;
        }

        @Override
        public void dumpInternal(final int indent) {
            for (final Object value : values) {
                dump(value, indent);
            }
        }
    }

    /**
     * Reads left by name from mapping. opt returns null for a missing key instead of throwing, so
     * an undefined name evaluates to null: it falls to the right side of a NullCoalesceNode and
     * counts as false.
     */
    public static class SymbolNode extends UnaryNode<String> {

        public SymbolNode(final String string, final int index, final String left) {
            super(string, index, left);
        }

        @Override
        public Object eval(final JSONObject mapping, final IAttributes attributes)
                throws JSONException {
            return mapping.opt(left);
        }
    }

    /**
     * Reads left by name from attributes instead of mapping. Whatever attributes.get returns is
     * the result, null included.
     */
    public static class AttributeNode extends UnaryNode<String> {

        public AttributeNode(final String string, final int index, final String left) {
            super(string, index, left);
        }

        @Override
        public Object eval(final JSONObject mapping, final IAttributes attributes)
                throws JSONException {
            return attributes.get(left);
        }
    }

    /**
     * Dotted access. If left evaluates to a map, the right key is read with opt, and a missing key
     * gives null. If it evaluates to an array, only the name length is accepted, and it yields the
     * element count. Maps are checked first, so on a map length is an ordinary key lookup.
     */
    public static class FieldAccessNode extends BinaryNode<Node, String> {

        public FieldAccessNode(final String string, final int index, final Node left,
                final String right) {
            super(string, index, left, right);
        }

        @Override
        public Object eval(final JSONObject mapping, final IAttributes attributes)
                throws JSONException {
            final Object leftObject = left.eval(mapping, attributes);

            // look up the field name in the left map, or the length of the left array
            if (leftObject instanceof JSONObject) {
                return ((JSONObject) leftObject).opt(right);
            }
            else if (leftObject instanceof IOptMap) {
                return ((IOptMap) leftObject).opt(right);
            }
            else {
                if ("length".equals(right)) {
                    if (leftObject instanceof JSONArray) {
                        return ((JSONArray) leftObject).length();
                    }
                    else if (leftObject instanceof IOptArray) {
                        return ((IOptArray) leftObject).length();
                    }
                }
            }

            // Reached when left is null or a scalar, or when it is an array and the field name is
            // anything but length.
            throw PropertyException.create("Can't look up attribute on non-map", string, index);
        }
    }

    /**
     * Bracket access. A map needs a String key and an array needs a Number index; any other
     * pairing throws.
     */
    public static class ArrayAccessNode extends BinaryNode<Node, Object> {

        public ArrayAccessNode(final String string, final int index, final Node left,
                final Object right) {
            super(string, index, left, right);
        }

        @Override
        public Object eval(final JSONObject mapping, final IAttributes attributes)
                throws JSONException {
            final Object leftObject = left.eval(mapping, attributes);
            // Both sides are evaluated, left first, before any type check. right may be a literal
            // key or a subtree, hence evaluateObject; left is always a Node.
            final Object rightObject = evaluateObject(mapping, attributes, right);

            // get a string and search the left using the map
            if (leftObject instanceof JSONObject) {
                if (rightObject instanceof String) {
                    // JSONObject.get throws JSONException for a missing key, unlike the opt used
                    // for IOptMap and by FieldAccessNode. So bracket access on a plain JSON object
                    // fails where the dotted form would give null.
                    return ((JSONObject) leftObject).get((String) rightObject);
                }
                throw PropertyException.create("Invalid key type into mapping object", string,
                        index);
            }
            else if (leftObject instanceof IOptMap) {
                if (rightObject instanceof String) {
                    return ((IOptMap) leftObject).opt((String) rightObject);
                }
                throw PropertyException.create("Invalid key type into map", string, index);
            }

            // get a number and apply it to the left as an index
            else if (leftObject instanceof JSONArray) {
                if (rightObject instanceof Number) {
                    // intValue truncates toward zero, so an index of 1.9 selects element 1, and
                    // JSONArray.get throws JSONException for an index out of range. This local
                    // shadows the index field only inside its block, so the throw below still
                    // reports the node position.
                    final int index = ((Number) rightObject).intValue();
                    return ((JSONArray) leftObject).get(index);
                }
                throw PropertyException.create("Invalid index type into array", string, index);
            }
            else if (leftObject instanceof IOptArray) {
                if (rightObject instanceof Number) {
                    final int index = ((Number) rightObject).intValue();
                    return ((IOptArray) leftObject).get(index);
                }
                throw PropertyException.create("Invalid index into array", string, index);
            }

            // Also covers a null left side, strings, numbers, booleans and Dimensions.
            throw PropertyException.create("Left side of array index is not indexable object",
                    string, index);
        }
    }

    /**
     * Function call: left is the function name and right is the argument list. All arguments are
     * evaluated first, in order, then handed as an array to attributes.call, whose result is
     * returned as is.
     */
    public static class FunctionNode extends BinaryNode<String, ListNode> {

        public FunctionNode(final String string, final int index, final String left,
                final ListNode right) {
            super(string, index, left, right);
        }

        @Override
        public Object eval(final JSONObject mapping, final IAttributes attributes)
                throws JSONException {
            final Object[] results = right.eval(mapping, attributes);
            return attributes.call(left, results);
        }
    }

    /**
     * Unary minus. An Integer stays an Integer, so negating Integer.MIN_VALUE overflows back to
     * itself. Every other Number, Long and Float included, becomes a negated Double; for example,
     * a Long 5 yields -5.0. Dimensions, null and other types throw.
     */
    public static class NegateNode extends UnaryNode<Object> {

        public NegateNode(final String string, final int index, final Object left) {
            super(string, index, left);
        }

        @Override
        public Object eval(final JSONObject mapping, final IAttributes attributes)
                throws JSONException {
            final Object leftObject = evaluateObject(mapping, attributes, left);

            if (leftObject instanceof Integer) {
                return -(((Integer) leftObject).intValue());
            }
            else if (leftObject instanceof Number) {
                return -(((Number) leftObject).doubleValue());
            }

            throw PropertyException.create(String.format("Illegal unary minus operand %s",
                    objectType(leftObject)), string, index);
        }
    }

    /**
     * Plus is overloaded. Two Numbers add as doubles, so 1 + 2 gives 3.0, which objectToString
     * prints as 3. Two Dimensions add only when they share a unit, and a Dimension with anything
     * else throws. Every other pairing, null and Boolean operands included, concatenates
     * objectToString forms: "a" + 1 gives "a1", null + 1 gives "1", and 1 + true gives "1true".
     */
    public static class AddNode extends BinaryNode<Object, Object> {

        public AddNode(final String string, final int index, final Object left, final Object right) {
            super(string, index, left, right);
        }

        @Override
        public Object eval(final JSONObject mapping, final IAttributes attributes)
                throws JSONException {
            final Object leftObject = evaluateObject(mapping, attributes, left);
            final Object rightObject = evaluateObject(mapping, attributes, right);

            if ((leftObject instanceof Number) && (rightObject instanceof Number)) {
                return ((Number) leftObject).doubleValue() + ((Number) rightObject).doubleValue();
            }
            // allow '+' to add dimensions together if they use the same unit
            else if ((leftObject instanceof Dimension) && (rightObject instanceof Dimension)) {
                final Dimension leftDimension = (Dimension) leftObject;
                final Dimension rightDimension = (Dimension) rightObject;

                if (leftDimension.unit == rightDimension.unit) {
                    // The sum keeps the left operand's unit reference and is computed at float
                    // precision, because value is a float.
                    return new Dimension(leftDimension.value + rightDimension.value,
                            leftDimension.unit);
                }
                else {
                    throw PropertyException.create("Can't add dimensions with different units",
                            string, index);
                }
            }
            // mixing a dimension with another type
            else if ((leftObject instanceof Dimension) || (rightObject instanceof Dimension)) {
                throw PropertyException.create("Can't add a dimension to another type", string,
                        index);
            }

            // anything else is concatenated as strings
            return objectToString(leftObject) + objectToString(rightObject);
        }
    }

    /**
     * Subtraction accepts only two Numbers, giving a Double, or two Dimensions of one unit. Unlike
     * AddNode it has no string fallback, so string, null or mixed operands throw with both type
     * names.
     */
    public static class SubtractNode extends BinaryNode<Object, Object> {

        public SubtractNode(final String string, final int index, final Object left,
                final Object right) {
            super(string, index, left, right);
        }

        @Override
        public Object eval(final JSONObject mapping, final IAttributes attributes)
                throws JSONException {
            final Object leftObject = evaluateObject(mapping, attributes, left);
            final Object rightObject = evaluateObject(mapping, attributes, right);

            if ((leftObject instanceof Number) && (rightObject instanceof Number)) {
                return ((Number) leftObject).doubleValue() - ((Number) rightObject).doubleValue();
            }
            else if ((leftObject instanceof Dimension) && (rightObject instanceof Dimension)) {
                final Dimension leftDimension = (Dimension) leftObject;
                final Dimension rightDimension = (Dimension) rightObject;

                if (leftDimension.unit == rightDimension.unit) {
                    return new Dimension(leftDimension.value - rightDimension.value,
                            leftDimension.unit);
                }
                else {
                    throw PropertyException.create(
                            "Can't subtract dimensions with different units", string, index);
                }
            }

            throw PropertyException.create(String.format("Illegal subtract operands %s, %s",
                    objectType(leftObject), objectType(rightObject)), string, index);
        }
    }

    /**
     * Multiplication: two Numbers give a Double. A Dimension times a Number, on either side,
     * scales the value by floatValue and keeps the unit, so a Dimension of 10 times 1.5 gives 15
     * in the same unit. Dimension times Dimension throws.
     */
    public static class MultiplyNode extends BinaryNode<Object, Object> {

        public MultiplyNode(final String string, final int index, final Object left,
                final Object right) {
            super(string, index, left, right);
        }

        @Override
        public Object eval(final JSONObject mapping, final IAttributes attributes)
                throws JSONException {
            final Object leftObject = evaluateObject(mapping, attributes, left);
            final Object rightObject = evaluateObject(mapping, attributes, right);

            if ((leftObject instanceof Number) && (rightObject instanceof Number)) {
                return ((Number) leftObject).doubleValue() * ((Number) rightObject).doubleValue();
            }
            else if ((leftObject instanceof Dimension) && (rightObject instanceof Number)) {
                final Dimension leftDimension = (Dimension) leftObject;
                return new Dimension(
                        leftDimension.value * ((Number) rightObject).floatValue(),
                        leftDimension.unit);
            }
            else if ((rightObject instanceof Dimension) && (leftObject instanceof Number)) {
                final Dimension rightDimension = (Dimension) rightObject;
                return new Dimension(
                        rightDimension.value * ((Number) leftObject).floatValue(),
                        rightDimension.unit);
            }

            throw PropertyException.create(String.format("Illegal multiply operands %s, %s",
                    objectType(leftObject), objectType(rightObject)), string, index);
        }
    }

    /**
     * Division: Number by Number gives a Double, and Dimension by Number scales the Dimension. A
     * Number divided by a Dimension throws, as does Dimension by Dimension. Both allowed cases use
     * floating point, so a zero divisor yields Infinity or NaN rather than an exception: 1 / 0
     * gives Infinity and 0 / 0 gives NaN.
     */
    public static class DivideNode extends BinaryNode<Object, Object> {

        public DivideNode(final String string, final int index, final Object left,
                final Object right) {
            super(string, index, left, right);
        }

        @Override
        public Object eval(final JSONObject mapping, final IAttributes attributes)
                throws JSONException {
            final Object leftObject = evaluateObject(mapping, attributes, left);
            final Object rightObject = evaluateObject(mapping, attributes, right);

            if ((leftObject instanceof Number) && (rightObject instanceof Number)) {
                return ((Number) leftObject).doubleValue() / ((Number) rightObject).doubleValue();
            }
            else if ((leftObject instanceof Dimension) && (rightObject instanceof Number)) {
                final Dimension leftDimension = (Dimension) leftObject;
                return new Dimension(
                        leftDimension.value / ((Number) rightObject).floatValue(),
                        leftDimension.unit);
            }

            throw PropertyException.create(String.format("Illegal divide operands %s, %s",
                    objectType(leftObject), objectType(rightObject)), string, index);
        }
    }

    /**
     * Remainder on Numbers only, with no Dimension form. Java's % keeps the sign of the dividend,
     * so -7 % 3 gives -1.0 and 7.5 % 2 gives 1.5. A zero divisor gives NaN.
     */
    public static class ModulusNode extends BinaryNode<Object, Object> {

        public ModulusNode(final String string, final int index, final Object left,
                final Object right) {
            super(string, index, left, right);
        }

        @Override
        public Object eval(final JSONObject mapping, final IAttributes attributes)
                throws JSONException {
            final Object leftObject = evaluateObject(mapping, attributes, left);
            final Object rightObject = evaluateObject(mapping, attributes, right);

            if ((leftObject instanceof Number) && (rightObject instanceof Number)) {
                return ((Number) leftObject).doubleValue() % ((Number) rightObject).doubleValue();
            }

            throw PropertyException.create(String.format("Illegal modulus operands %s, %s",
                    objectType(leftObject), objectType(rightObject)), string, index);
        }
    }

    /**
     * Only the branch that isTrue selects from left is evaluated, so the other branch may hold an
     * expression that would throw without affecting the result.
     */
    public static class ConditionalNode extends TernaryNode<Object, Object, Object> {

        public ConditionalNode(final String string, final int index, final Object left,
                final Object middle, final Object right) {
            super(string, index, left, middle, right);
        }

        @Override
        public Object eval(final JSONObject mapping, final IAttributes attributes)
                throws JSONException {
            final Object leftObject = evaluateObject(mapping, attributes, left);
            return isTrue(leftObject) ? evaluateObject(mapping, attributes, middle)
                    : evaluateObject(mapping, attributes, right);
        }
    }

    /**
     * right is evaluated only when left is Java null. A false, 0 or empty-string left is returned
     * as it is, which is where this differs from LogicalOrNode's truthiness test.
     */
    public static class NullCoalesceNode extends BinaryNode<Object, Object> {

        public NullCoalesceNode(final String string, final int index, final Object left,
                final Object right) {
            super(string, index, left, right);
        }

        @Override
        public Object eval(final JSONObject mapping, final IAttributes attributes)
                throws JSONException {
            final Object leftObject = evaluateObject(mapping, attributes, left);
            return (leftObject != null) ? leftObject
                    : evaluateObject(mapping, attributes, right);
        }
    }

    /**
     * Short-circuit or: right is not evaluated when left is true. The result is always a Boolean,
     * never an operand, so "a" or "b" yields true rather than "a".
     */
    public static class LogicalOrNode extends BinaryNode<Object, Object> {

        public LogicalOrNode(final String string, final int index, final Object left,
                final Object right) {
            super(string, index, left, right);
        }

        @Override
        public Object eval(final JSONObject mapping, final IAttributes attributes)
                throws JSONException {
            final Object leftObject = evaluateObject(mapping, attributes, left);
            if (isTrue(leftObject)) {
                return Boolean.valueOf(true);
            }
            final Object rightObject = evaluateObject(mapping, attributes, right);
            return isTrue(rightObject);
        }
    }

    /**
     * Short-circuit and: right is evaluated only when left is true, and the result is always a
     * Boolean.
     */
    public static class LogicalAndNode extends BinaryNode<Object, Object> {

        public LogicalAndNode(final String string, final int index, final Object left,
                final Object right) {
            super(string, index, left, right);
        }

        @Override
        public Object eval(final JSONObject mapping, final IAttributes attributes)
                throws JSONException {
            final Object leftObject = evaluateObject(mapping, attributes, left);
            if (!isTrue(leftObject)) {
                return Boolean.valueOf(false);
            }
            final Object rightObject = evaluateObject(mapping, attributes, right);
            return isTrue(rightObject);
        }
    }

    /**
     * Evaluates left then right and returns isEqual as a Boolean, so 1 == 1.0 is true and "1" == 1
     * is false.
     */
    public static class EqualNode extends BinaryNode<Object, Object> {

        public EqualNode(final String string, final int index, final Object left,
                final Object right) {
            super(string, index, left, right);
        }

        @Override
        public Object eval(final JSONObject mapping, final IAttributes attributes)
                throws JSONException {
            final Object leftObject = evaluateObject(mapping, attributes, left);
            final Object rightObject = evaluateObject(mapping, attributes, right);
            return isEqual(leftObject, rightObject);
        }
    }

    /**
     * Boolean negation of isEqual, so both nulls give false and null against any value gives true.
     */
    public static class NotEqualNode extends BinaryNode<Object, Object> {

        public NotEqualNode(final String string, final int index, final Object left,
                final Object right) {
            super(string, index, left, right);
        }

        @Override
        public Object eval(final JSONObject mapping, final IAttributes attributes)
                throws JSONException {
            final Object leftObject = evaluateObject(mapping, attributes, left);
            final Object rightObject = evaluateObject(mapping, attributes, right);
            return !isEqual(leftObject, rightObject);
        }
    }

    /**
     * Relational nodes turn compareTo's sign into a Boolean. Because incomparable pairs give 1,
     * the mixed comparison "5" < 6 is false while "5" > 6 is true.
     */
    public static class LessThanNode extends BinaryNode<Object, Object> {

        public LessThanNode(final String string, final int index, final Object left,
                final Object right) {
            super(string, index, left, right);
        }

        @Override
        public Object eval(final JSONObject mapping, final IAttributes attributes)
                throws JSONException {
            final Object leftObject = evaluateObject(mapping, attributes, left);
            final Object rightObject = evaluateObject(mapping, attributes, right);
            return compareTo(leftObject, rightObject) < 0;
        }
    }

    public static class GreaterThanNode extends BinaryNode<Object, Object> {

        public GreaterThanNode(final String string, final int index, final Object left,
                final Object right) {
            super(string, index, left, right);
        }

        @Override
        public Object eval(final JSONObject mapping, final IAttributes attributes)
                throws JSONException {
            final Object leftObject = evaluateObject(mapping, attributes, left);
            final Object rightObject = evaluateObject(mapping, attributes, right);
            return compareTo(leftObject, rightObject) > 0;
        }
    }

    /**
     * Equal values such as 2 and 2.0 compare as 0, so <= and >= are true. Dimensions with
     * different units compare as 1 in either order, so d1 <= d2 and d2 <= d1 are both false.
     */
    public static class LessEqualNode extends BinaryNode<Object, Object> {

        public LessEqualNode(final String string, final int index, final Object left,
                final Object right) {
            super(string, index, left, right);
        }

        @Override
        public Object eval(final JSONObject mapping, final IAttributes attributes)
                throws JSONException {
            final Object leftObject = evaluateObject(mapping, attributes, left);
            final Object rightObject = evaluateObject(mapping, attributes, right);
            return compareTo(leftObject, rightObject) <= 0;
        }
    }

    public static class GreaterEqualNode extends BinaryNode<Object, Object> {

        public GreaterEqualNode(final String string, final int index, final Object left,
                final Object right) {
            super(string, index, left, right);
        }

        @Override
        public Object eval(final JSONObject mapping, final IAttributes attributes)
                throws JSONException {
            final Object leftObject = evaluateObject(mapping, attributes, left);
            final Object rightObject = evaluateObject(mapping, attributes, right);
            return compareTo(leftObject, rightObject) >= 0;
        }
    }

    /**
     * Boolean opposite of isTrue, so not "" is true and not 0.5 is false.
     */
    public static class NotNode extends UnaryNode<Object> {

        public NotNode(final String string, final int index, final Object left) {
            super(string, index, left);
        }

        @Override
        public Object eval(final JSONObject mapping, final IAttributes attributes)
                throws JSONException {
            final Object leftObject = evaluateObject(mapping, attributes, left);
            return !isTrue(leftObject);
        }
    }

    /**
     * Converts any value to its Boolean truthiness through isTrue. For example, the string "false"
     * is true because it is non-empty, and null is false.
     */
    public static class BooleanNode extends UnaryNode<Object> {

        public BooleanNode(final String string, final int index, final Object left) {
            super(string, index, left);
        }

        @Override
        public Object eval(final JSONObject mapping, final IAttributes attributes)
                throws JSONException {
            final Object leftObject = evaluateObject(mapping, attributes, left);
            return isTrue(leftObject);
        }
    }

}
