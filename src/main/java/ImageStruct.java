/**
 * Groups a file name with an Offset and a Len value.
 */
class ImageStruct
{
  String Filename;
  int Offset, Len;
}
