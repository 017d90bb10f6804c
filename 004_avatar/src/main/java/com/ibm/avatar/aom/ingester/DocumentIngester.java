package com.ibm.avatar.aom.ingester;

/**
 * This class is a wrap up class that creates document containers (tables) and gives access to
 * existing containers, into which rows can be inserted
 * 
 */
public class DocumentIngester
{
  private AOMIngester ingester;

  public DocumentIngester(AOMBackend backend) throws Exception
  {
    ingester = new AOMIngester(backend);
  }

  /**
   * The template starts empty and accepts attributes until a container is created from it.
   */
  public Document createTemplateDocument()
  {
    return new DocumentImpl();
  }

  public DocumentContainer createDocumentContainer(String containerName, Document templateDoc,
      String idAttrName, String textAttrName, boolean generateID) throws Exception
  {
    return new DocumentContainerImpl(containerName, templateDoc, idAttrName, textAttrName,
        generateID, ingester);
  }

  /**
   * No type is created here. The container must already exist in the backend under containerName.
   */
  public DocumentContainer getContainer(String containerName) throws Exception
  {
    return new DocumentContainerImpl(containerName, ingester);
  }
}
