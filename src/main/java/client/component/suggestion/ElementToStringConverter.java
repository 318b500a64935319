package client.component.suggestion;

/**
 * The text of an element, as a list shows it.
 */
public interface ElementToStringConverter<E>
{
    /**
     * A null result means typing never selects that element.
     */
    String toString(E element);
}
