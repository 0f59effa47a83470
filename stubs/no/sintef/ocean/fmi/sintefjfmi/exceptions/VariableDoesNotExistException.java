package no.sintef.ocean.fmi.sintefjfmi.exceptions;

/** Stand-in for the JFMI framework's exception for a variable name that the FMU does not have. */
public class VariableDoesNotExistException extends RuntimeException {
    public VariableDoesNotExistException(String name) {
        super("Variable does not exist: " + name);
    }
}
